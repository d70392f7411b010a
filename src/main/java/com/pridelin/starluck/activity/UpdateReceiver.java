/*
 * Broadcast receiver that pushes each day's match value into the matching page of DayActivity.
 */
package com.pridelin.starluck.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridelin.starluck.control.DayView;
import com.pridelin.starluck.member.DayFortune;

/**
 * 联系人有变化（"star_updatecontact"）时，各页按当天的速配星座重新读取联系人
 */
final class UpdateReceiver extends BroadcastReceiver {
	final DayActivity activity;

	UpdateReceiver(DayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// 与 refreshDayViews 一样，只有十二项齐全时才有已填好的页
		if (activity.members != null && activity.members.size() == 12) {
			// Child i of pageControl is the page of member i, because DayPopulateRunnable adds the
			// pages in sign order.
			for (int i = 0; i < 12; i++) {
				((DayView) activity.pageControl.getChildAt(i))
						.setKeywords(((DayFortune) activity.members.get(i)).match);
			}
		}
	}
}
