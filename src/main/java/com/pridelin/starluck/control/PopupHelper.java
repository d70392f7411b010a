/*
 * Wraps a PopupWindow tied to an anchor view. The constructor installs a touch interceptor that
 * dismisses the window on outside touches and fetches the window manager. setContentView must be
 * called before show, which then applies a background, wrap-content size and the touch, focus and
 * outside-touch flags.
 */
package com.pridelin.starluck.control;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupHelper {
	protected final View anchor;
	protected final PopupWindow popupWindow;
	private View contentView;
	private Drawable background = null; 
	protected final WindowManager windowManager; // 窗口管理器

	public PopupHelper(View anchor) {
		this.anchor = anchor;
		popupWindow = new PopupWindow(anchor.getContext());
		// when a touch even happens outside of the window
		// make the window go away
		popupWindow.setTouchInterceptor(new DismissTouchListener(this));
		windowManager = (WindowManager) anchor.getContext().getSystemService(
				Context.WINDOW_SERVICE); // 得到窗口管理器
	}

	protected final void show() {
		if (contentView == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}
		// With no background set, an empty BitmapDrawable is used, so the window has a background
		// either way.
		if (this.background == null) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(this.background);
		}

		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(this.contentView);
	}

	public final void setContentView(View contentView) {
		// The view is kept here as well, so show can check for it and apply it again.
		this.contentView = contentView;
		this.popupWindow.setContentView(contentView);
	} 

	public final void dismiss() {
		popupWindow.dismiss();
	}

}
