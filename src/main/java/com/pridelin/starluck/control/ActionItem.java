package com.pridelin.starluck.control;

import android.view.View;

/**
 * 弹出菜单的一项：标题和点击监听
 */
public class ActionItem {
	private String title;
	private View.OnClickListener onClickListener;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public final void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
