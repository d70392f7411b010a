package com.pridelin.starluck.activity;

import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.control.WeekVew;
import com.pridelin.starluck.member.LuckResult;

import java.util.ArrayList;

/**
 * Builds the twelve pages, collects them in the given list and fills them from the stored week.
 */
final class WeekPopulateRunnable implements Runnable {
	final WeekActivity activity;
	final ArrayList pages;

	WeekPopulateRunnable(WeekActivity activity, ArrayList pages) {
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public final void run() {
		ArrayList weeks = activity.weekList;
		String range = StarUtils.getCurrentWeekRange();
		for (int i = 0; i < 12; i++) {
			WeekVew page = new WeekVew(activity);
			// Only a full set of twelve is bound, so page i gets entry i.
			if (weeks != null && weeks.size() == 12) {
				page.bindMember((LuckResult) weeks.get(i), range);
			}
			pages.add(page);
			activity.pageControl.addView(page);
		}
	}
}
