/*
 * Returns the flipper to its first child with the flip animations and marks the activity as at
 * home. Unlike showHome, it does not check animationIdle, and it leaves pendingIndex one below its
 * old value, so 3 becomes 2.
 */
package com.pridelin.starluck;

import com.pridelin.starluck.control.Logger;

final class FlipBackRunnable implements Runnable {
	final StarLuckActivity activity;

	FlipBackRunnable(StarLuckActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		Integer lastIndex = Integer.valueOf(this.activity.pendingIndex);
		Logger.log("star", "aaa " + lastIndex);
		this.activity.flipper.setInAnimation(this.activity.flipInAnim);
		this.activity.flipper.setOutAnimation(this.activity.flipOutAnim);
		this.activity.pendingIndex = (-1 + lastIndex.intValue());
		this.activity.flipper.setDisplayedChild(0);
		this.activity.atHome = true;
	}
}
