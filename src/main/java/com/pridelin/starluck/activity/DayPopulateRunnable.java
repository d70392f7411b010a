/*
 * Runnable that adds the twelve daily pages to both the given list and activity.pageControl, then
 * fills them.
 */
package com.pridelin.starluck.activity;

import com.pridelin.starluck.control.DayView;

import java.util.ArrayList;

/**
 * 建立十二个星座的日运势页（按星座顺序），并填入已保存的运势
 */
final class DayPopulateRunnable implements Runnable {
	final DayActivity activity;
	final ArrayList pages;

	DayPopulateRunnable(DayActivity activity, ArrayList pages) {
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public final void run() {
		// Each DayView is added to pages and to pageControl in the same order, so page i and child
		// i are the same view. refreshDayViews runs only after all twelve exist.
		for (int i = 0; i < 12; i++) {
			DayView dayView = new DayView(activity);
			pages.add(dayView);
			activity.pageControl.addView(dayView);
		}
		DayActivity.refreshDayViews(activity);
	}
}
