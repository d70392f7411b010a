/*
 * Relays the pager's scroll callbacks to WeekActivity. The detail hides when a scroll starts and
 * is redrawn for the page while it moves and when it finishes; the icon strip syncs on stop and on
 * finish.
 */
package com.pridelin.starluck.activity;

import com.pridelin.starluck.control.WheelScrollListener;

/**
 * Pager scrolls: the detail hides when a scroll starts and follows the page, the icon strip
 * follows the page when the scroll ends.
 */
final class WeekCallbackImpl implements WheelScrollListener {
	final WeekActivity activity;

	WeekCallbackImpl(WeekActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStarted() {
		activity.hideDetail();
	}

	@Override
	public final void onScrollUpdated(int page) {
		activity.showSignDetail(page);
	}

	@Override
	public final void onScrollStopped() {
		// A stop syncs only the icons, and the detail keeps the page from the last update.
		WeekActivity.syncIconsWithPage(activity);
	}

	@Override
	public final void onScrollFinished(int page) {
		activity.showSignDetail(page);
		WeekActivity.syncIconsWithPage(activity);
	}
}
