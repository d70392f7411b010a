/*
 * Click handler that finishes ViewcharacterActivity when its button is pressed, closing the
 * character page.
 */
package com.pridelin.starluck.activity;

import android.view.View;

/**
 * 点击按钮关闭性格页
 */
final class ViewCharacterDoneListener implements View.OnClickListener {

	ViewCharacterDoneListener(ViewcharacterActivity parent) {
		this.activity = parent;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}

	final ViewcharacterActivity activity;
}
