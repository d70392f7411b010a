/*
 * Resize listener for SuggestActivity's layout that, after a delay, scrolls feedbackInput so that
 * its cursor line is visible.
 */
package com.pridelin.starluck.activity;

import com.pridelin.starluck.control.ResizeRelativeLayout;

/**
 * 软键盘改变界面大小时，让输入框的光标所在行保持可见
 */
final class SuggestFocusListener implements ResizeRelativeLayout.OnResizeListener {

	final SuggestActivity activity;

	SuggestFocusListener(SuggestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResize(int w, int h, int oldw, int oldh) {
		// 键盘弹出（变小）时等待较短，收起（变大）时等待较长，待重新布局后再定位光标
		int delay = h < oldh ? activity.waitShort : activity.waitLong;
		activity.contentLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.feedbackInput.bringPointIntoView(activity.feedbackInput.getSelectionStart());
			}
		}, delay);
	}
}
