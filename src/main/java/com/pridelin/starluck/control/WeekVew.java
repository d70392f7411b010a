/*
 * Shows one week's luck entry. It inflates a fixed layout into itself and keeps the content hidden
 * until bindMember gets a result. It then fills in the date, title, three ratings, two labelled
 * lines and three texts.
 */
package com.pridelin.starluck.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridelin.starluck.R;
import com.pridelin.starluck.member.LuckResult;

public class WeekVew extends LinearLayout {
	Context context;
	RelativeLayout contentLayout;

	TextView dateView;// 日期
	TextView detailView1;
	TextView detailView2;
	TextView labelView1;
	TextView labelView2;
	TextView titleView;
	TextView descriptionView;
	
	RatingBar ratingBar1;
	RatingBar ratingBar2;
	RatingBar ratingBar3;

	public WeekVew(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public WeekVew(Context context, AttributeSet atts) {
		super(context, atts);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The inflated tree is added first so that the findViewById calls below can reach its ids.
		addView(inflater.inflate(R.layout.week_item, null), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		contentLayout = (RelativeLayout) findViewById(R.id.content);
		// Hidden until a non-null result is bound.
		contentLayout.setVisibility(View.GONE);
		dateView = (TextView) findViewById(R.id.date);
		titleView= (TextView) findViewById(R.id.title);
		ratingBar1 =(RatingBar) findViewById(R.id.ratingBar1);
		labelView1 =(TextView) findViewById(R.id.label1);
		labelView2 =(TextView) findViewById(R.id.label2);
		ratingBar2 =(RatingBar) findViewById(R.id.ratingBar2);
		detailView1 =(TextView) findViewById(R.id.detail1);
		ratingBar3 =(RatingBar) findViewById(R.id.ratingBar3);
		detailView2 =(TextView) findViewById(R.id.detail2);
		descriptionView =(TextView) findViewById(R.id.summary);
	}

	public final void bindMember(final LuckResult theResult, final String theDay) {
		
		// A null result changes nothing, leaving any earlier content and visibility as they were.
		if (theResult != null) {
			contentLayout.setVisibility(View.VISIBLE);
		
			dateView.setText(theDay);
			titleView.setText(theResult.content);
			ratingBar1.setRating(theResult.loveScore);
			
			// Both label strings come from resources, and each becomes the prefix of its line.
			String label1 = getResources().getString(R.string.week_career);
			String label2 = getResources().getString(R.string.week_health);
			// The label is joined to its content, and the same label is also passed to
			// StarUtils.highlightText together with the joined text.
			labelView1.setText(StarUtils.highlightText(label1+theResult.loveContent1, label1));
			labelView2.setText(StarUtils.highlightText(label2+theResult.loveContent2, label2));
			// Each rating bar takes its score straight from the result, and the detail and summary
			// texts are set from it without any change.
			ratingBar2.setRating(theResult.healthScore);
			detailView1.setText(theResult.healthContent);
			ratingBar3.setRating(theResult.workScore);
			detailView2.setText(theResult.workContent);
			descriptionView.setText(theResult.note);
		}
	}
	

	
}
