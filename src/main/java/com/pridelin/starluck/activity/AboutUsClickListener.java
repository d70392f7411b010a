package com.pridelin.starluck.activity;

import android.view.View;

/**
 * Passes every click on to AboutUsActivity.checkUpdate for its activity.
 */
final class AboutUsClickListener implements android.view.View.OnClickListener {

	final AboutUsActivity activity;

	AboutUsClickListener(AboutUsActivity aboutusactivity) {
		super();
		activity = aboutusactivity;
	}

	public final void onClick(View view) {
		AboutUsActivity.checkUpdate(activity);
	}
}
