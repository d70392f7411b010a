/*
 * Animation callbacks that keep the activity's animationIdle flag false for the whole length of a
 * flip, so showHome ignores requests until the flip ends. When it ends, a pendingIndex other than
 * -1 is pushed to the page control inside the current tab's view, if that view contains one.
 */
package com.pridelin.starluck;

import android.view.animation.Animation;

import com.pridelin.starluck.control.Logger;
import com.pridelin.starluck.control.PageControlView;

final class FlipAnimationListener implements Animation.AnimationListener {
	final StarLuckActivity activity;

	FlipAnimationListener(StarLuckActivity activity) {
		this.activity = activity;
	}

	public final void onAnimationEnd(Animation animation) {
		Logger.log("star",
				new StringBuilder().append("mcheckindex:")
						.append(this.activity.pendingIndex).toString());
		if (this.activity.pendingIndex != -1) {
			PageControlView pcv = (PageControlView) this.activity.currentView
					.findViewById(R.id.controlLayout);
			if (pcv != null)
				pcv.setCurrentPage(this.activity.pendingIndex);
		}
		this.activity.animationIdle = true;
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
		this.activity.animationIdle = false;
	}
}
