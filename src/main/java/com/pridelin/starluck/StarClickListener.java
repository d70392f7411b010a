/*
 * Handles taps on star images: when the activity is idle, it highlights the tapped star, records
 * its index and schedules the activity's flip-back task for half a second later.
 */
package com.pridelin.starluck;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

final class StarClickListener implements View.OnClickListener {
	final StarLuckActivity activity;

	StarClickListener(StarLuckActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// the tag holds the index of the tapped star
		String indexStr = view.getTag().toString();
		// A missing or non-numeric tag, or an animation still running, makes the tap do nothing.
		if (TextUtils.isEmpty(indexStr) || !TextUtils.isDigitsOnly(indexStr)
				|| !activity.animationIdle) {
			return;
		}
		// Removing any pending flip-back first means rapid taps leave only one scheduled run, for
		// the latest star.
		activity.handler.removeCallbacks(activity.flipBackTask);
		activity.cancelAllImages();
		((ImageView) view).setImageResource(R.drawable.flip_active_small);
		activity.pendingIndex = Integer.valueOf(indexStr);
		activity.handler.postDelayed(activity.flipBackTask, 500);
	}
}
