package com.pridelin.starluck.activity;

import android.view.View;

/**
 * 关闭按钮：结束关于页面
 */
final class AboutUsCloseListener implements View.OnClickListener {

	final AboutUsActivity activity;

	AboutUsCloseListener(AboutUsActivity aboutusactivity) {
		activity = aboutusactivity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
