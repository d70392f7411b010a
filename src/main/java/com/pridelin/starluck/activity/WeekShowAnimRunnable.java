package com.pridelin.starluck.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pridelin.starluck.R;
import com.pridelin.starluck.control.EasingInterpolator;

/**
 * Slides the detail panel in.
 */
final class WeekShowAnimRunnable implements Runnable {
	final WeekActivity activity;

	WeekShowAnimRunnable(WeekActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Animation animation = AnimationUtils.loadAnimation(activity.context, R.anim.appear);
		animation.setInterpolator(new EasingInterpolator(2));
		activity.detailLayout.startAnimation(animation);
		activity.detailLayout.setVisibility(View.VISIBLE);
	}
}
