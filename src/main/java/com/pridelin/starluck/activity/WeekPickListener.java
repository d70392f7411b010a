package com.pridelin.starluck.activity;

import com.pridelin.starluck.control.ScrollListener;

/**
 * The icon strip: a tap shows the sign and moves the pager to it; a drag shows the header of the
 * sign under the finger, -1 hides it.
 */
final class WeekPickListener implements ScrollListener {
	final WeekActivity activity;

	WeekPickListener(WeekActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStart(int pos) {
		activity.showSign(pos);
		activity.setPage(pos);
		activity.sendMessage(activity.msgHideHeader, -1);
	}

	@Override
	public final void onScrollStop(int pos) {
		if (pos != -1) {
			activity.sendMessage(activity.msgShowHeader, pos);
			return;
		}
		activity.sendMessage(activity.msgHideHeader, -1);
	}
}
