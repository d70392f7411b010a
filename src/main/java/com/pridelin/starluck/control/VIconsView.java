/*
 * Turns a vertical strip of icon children into an index for a sectioned ListView. setSectionList
 * shows each of the first twelve children whose index is in the list and hides the rest, and
 * setListView supplies the list and its SectionIndexer adapter. On touch, the Y position maps to
 * one of several equal-height slots. The list jumps to that slot's section while the finger is
 * down or moving. On a release inside the view, a changed slot is remembered in lastSelected and
 * reported to the listener.
 */
package com.pridelin.starluck.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;

import java.util.ArrayList;

public class VIconsView extends LinearLayout implements OnTouchListener {
	ListView listView;
	SectionIndexer sectionIndexer;
	ArrayList sectionList;

	final String logTag = "VIconsView";
	int lastSelected;
	float itemHeight;
	int height;
	ArrayList enabledIcons;
	int touchedPosition;
	boolean moved = false;
	int childCount;

	public VIconsView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		lastSelected = -1;
		enabledIcons = MyApplication.getInstance().getZodiacs();
		Logger.log(logTag, "child count :" + getChildCount());
		setOnTouchListener(this);
	}

	/**
	 * Turns y into a zero-based slot, with a pixel on a boundary counting toward the upper slot.
	 * With itemHeight 50, y 75 gives 1, y 100 also gives 1, and y 0 gives -1, which becomes 0. The
	 * result is clamped to the last index of sectionList.
	 */
	private int positionForY(Float y) {
		float tho = y / itemHeight;
		float retValue = (int) ((y % itemHeight != 0 ? tho + 1 : tho) - 1);
		int size = 0;
		if (sectionList != null && sectionList.size() != 0) {
			size = sectionList.size() - 1;
		}
		if (retValue > size) {
			retValue = size;
		} else {
			if (retValue < 0) {
				retValue = 0;
			}
		}
		Logger.log("star", childCount + "cccccccc:" + retValue);
		return (int) retValue;
	}

	private void selectSection(int i) {
		if (sectionList != null && sectionList.size() > i) {
			// Entries of sectionList are section numbers for the indexer. If getPositionForSection
			// returns -1, the list stays where it is.
			int section = (Integer) sectionList.get(i);
			int position = sectionIndexer.getPositionForSection(section);
			if (position != -1) {
				listView.setSelection(position);
			}
		}
	}

	private void showIcons(ArrayList dataList) {
		int dataSize = dataList.size();
		 int count =0;
		// Needs at least twelve ImageView children, and entries must be Integer for contains to
		// match. Among shown icons, the first and the middle ones get weight 1 and align to the
		// start. The one whose count equals the list size gets weight 0 and aligns to the end, so
		// a list of one follows the first rule.
		for (int ii = 0; ii < 12; ii++) {
			final boolean showData = dataList.contains(ii);
			ImageView view = (ImageView) getChildAt(ii);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			if (showData) {
				view.setVisibility(View.VISIBLE);
				count++;
				if (count == 1) {
					params.weight = 1.0f;
					view.setScaleType(ImageView.ScaleType.FIT_START);
				} else if (count == dataSize) {
	
					params.weight = 0;
					view.setScaleType(ImageView.ScaleType.FIT_END);
				} else {
					
					params.weight = 1.0f;
					view.setScaleType(ImageView.ScaleType.FIT_START);

				}
			} else {
				view.setVisibility(View.GONE);
			}
		}

	}

	public final void setListView(final ListView _listView) {
		listView = _listView;
		// The adapter must implement SectionIndexer, or this cast throws.
		sectionIndexer = (SectionIndexer) _listView.getAdapter();
	}

	OnChangeListener listener;

	public final void setListener(final OnChangeListener _listener) {
		this.listener = _listener;
	}

	public final void setSectionList(final ArrayList _sectionList) {
		if (_sectionList == null) {
			sectionList = new ArrayList();
		} else {
			sectionList = _sectionList;
		}
		showIcons(sectionList);
	}

	public boolean onTouch(final View v, final android.view.MotionEvent event) {
		final int action = event.getAction();
		float x1 = event.getX();
		float y1 = event.getY();
		Logger.log(logTag, event.getX() + ";y1:" + event.getY());
		int position = -1;
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.simple_frame_bg);
			height = getHeight();
			if (sectionList != null && sectionList.size() != 0) {
				// This is integer division, so a 605-pixel height over 12 sections gives 50.
				// height and itemHeight are refreshed only on a down event, and move and up reuse
				// them.
				itemHeight = height / sectionList.size();
			} else {
				itemHeight = height;
			}

			moved = false;
			childCount = getChildCount();
			Logger.log(logTag, childCount + ";;;;;width:" + height + ";mpercol:" + itemHeight);
			touchedPosition = positionForY(y1);
			Logger.log(logTag, "down:" + touchedPosition);
			
			if(getChildAt(touchedPosition).getTag()==null){
				Logger.log(logTag, "tag is null");
			}else{
				selectSection(touchedPosition);
				getChildAt(touchedPosition).getTag().toString();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			setBackgroundResource(R.drawable.simple_frame_bg);
			position = positionForY(y1);
			// moved is reset only on down and up. Once the slot differs from lastSelected, every
			// later move in the gesture selects, provided that child has a tag.
			if (lastSelected != position) {
				moved = true;
			}
			Logger.log(logTag, "move:" + position);
			if (moved) {
				if(getChildAt(position).getTag()!=null){
					selectSection(position);
					getChildAt(position).getTag().toString();
					
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(null);
			moved = false;
			position = positionForY(y1);
			Logger.log(logTag, "up:" + position);
			
			// Releasing on the slot already in lastSelected does nothing. Since lastSelected
			// starts at -1, the first release inside the view always reports, so setListener must
			// have been called before it.
			if (lastSelected == position) {
				
			} else {
				View child = getChildAt(position);
				Rect rect=new Rect();  
				getDrawingRect(rect);
				Logger.log(logTag, "left"+rect.left+";right+"+rect.right+";top:"+rect.top+";bottom:"+rect.bottom);
				if(rect.contains((int)x1, (int)y1)){
					Logger.log(logTag, "contains in");
					// move to position
					lastSelected = position;
					listener.onChanged(lastSelected);
				}else{
					Logger.log(logTag, "contains out");
				}
			}

			break;
		}
		// Returning true keeps the rest of the gesture's move and up events coming to this view.
		return true;
	}

}
