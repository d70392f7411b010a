/*
 * Quadratic easing curves for animations: mode 0 eases in, mode 1 eases out, mode 2 eases in and
 * out, and any other mode returns 0.
 */
package com.pridelin.starluck.control;

import android.view.animation.Interpolator;

public final class EasingInterpolator implements Interpolator {

	private int mode;

	public EasingInterpolator(int mode) {
		this.mode = mode;
	}

	@Override
	public final float getInterpolation(float input) {

		if (this.mode == 0) {
			return input * input;
		} else if (this.mode == 1) {
			// For example, 0.5 gives 0.75.
			return -input * (input - 2);
		} else if (this.mode == 2) {
			// For example, 0.75 doubles to 1.5, takes the second branch, and gives 0.875.
			input = input * 2.0f;
			if (input < 1.0f) {
				return 0.5f * input * input;
			} else {
				--input;
				return ((input * (input - 2)) - 1) * -0.5f;
			}
		} else {
			return 0;
		}
	}
}
