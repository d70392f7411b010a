/*
 * Turns touches on a DayView into taps on its items. A press records the item under the finger,
 * and a release over that same item opens ShowContactActivity for the entry at that index in the
 * keyWords item list. Touches are not consumed when nothing is laid out.
 */
package com.pridelin.starluck.control;

import android.view.MotionEvent;
import android.view.View;

import com.pridelin.starluck.activity.ShowContactActivity;
import com.pridelin.starluck.member.ContactInfo;

import java.util.ArrayList;

final class DayViewTouchListener implements View.OnTouchListener {

	final DayView dayView;

	DayViewTouchListener(DayView dayView) {
		this.dayView = dayView;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// The laid-out items are re-read from keyWords on every event, before the emptiness check.
		dayView.dayItems = dayView.keyWords.getLaidOutItems();
		if (dayView.dayItems != null
				&& dayView.dayItems.size() != 0) {
			
			int action = event.getAction();
			// A press that starts on a screen edge is not consumed.
			if (action == MotionEvent.ACTION_DOWN
					&& event.getEdgeFlags() != 0) {
				return false;
			}

			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// 触摸某个item
				dayView.selectedIndex = DayView.findItemAt(dayView, x, y);  
				break;
			case MotionEvent.ACTION_UP:
				int selectedFavoriteIndex = DayView.findItemAt(dayView, x, y);
				if (selectedFavoriteIndex != -1) {
					// Because press and release must hit the same index, sliding from one item to
					// another opens nothing; -1 is treated as no item.
					if (selectedFavoriteIndex == dayView.selectedIndex) {
						ArrayList favoriteItems = dayView.keyWords.getItems();
						if (favoriteItems != null
								&& selectedFavoriteIndex < favoriteItems.size()) {
							ShowContactActivity.startForResult(dayView.activity, (ContactInfo) favoriteItems
									.get(selectedFavoriteIndex), -1);
						}
					}
				}
				break;
			}

			return true;
		}
		return false;
	}
}
