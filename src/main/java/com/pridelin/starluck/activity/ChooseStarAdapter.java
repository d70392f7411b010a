/*
 * List adapter for ChooseStarDlg over two parallel arrays. getView inflates or reuses a row, fills
 * the name and description at the same position and shows the check only on selectedPosition.
 */
package com.pridelin.starluck.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelin.starluck.R;

/**
 * ChooseStarDlg's rows: star name over its description, the preselected row marked.
 */
final class ChooseStarAdapter extends BaseAdapter {

	Context context;
	String[] names;
	String[] descriptions;
	/**
	 * -1 marks no row, since positions start at 0.
	 */
	int selectedPosition = -1;

	ChooseStarAdapter(ChooseStarDlg chooseStarDlg, Context ctx) {
		super();
		context = ctx;
	}

	public final void setItems(String[] names, String[] descriptions) {
		this.names = names;
		this.descriptions = descriptions;
	}

	public final void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public final int getCount() {
		// The count follows names alone, so descriptions must be at least as long as names or
		// getView goes out of bounds.
		return names != null ? names.length : 0;
	}

	@Override
	public final Object getItem(int position) {
		return names[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so both texts and the check visibility are set on
		// every call to replace the previous row's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_star_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(names[position]);
		((TextView) convertView.findViewById(R.id.item_description)).setText(descriptions[position]);
		((ImageView) convertView.findViewById(R.id.item_check))
				.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
