/*
 * Click handler that finishes ViewcharacterActivity, so any click on the view it is set on closes
 * the page.
 */
package com.pridelin.starluck.activity;

import android.view.View;

/**
 * 点击弹窗外的区域关闭性格页
 */
final class ViewCharacterCloseListener implements View.OnClickListener {

	ViewCharacterCloseListener(ViewcharacterActivity parent) {
		this.activity = parent;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}

	final ViewcharacterActivity activity;
}
