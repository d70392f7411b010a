/*
 * Touch interceptor for a PopupHelper's window that dismisses the window when a touch lands
 * outside it and consumes only that event.
 */
package com.pridelin.starluck.control;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {

	final PopupHelper popupHelper;

	DismissTouchListener(PopupHelper popupHelper) {
		this.popupHelper = popupHelper;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popupHelper.popupWindow.dismiss();

			return true;
		}
		return false;
	}
}
