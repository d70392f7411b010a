/*
 * Runs on its own thread and polls every 500 ms until the welcome activity's version check sets
 * navigationReady, then chooses where to go. If resultOk is set, it tries to open the version info
 * URL in a viewer and then finishes. Otherwise it finishes at once when forceUpdate is set, or
 * opens StarLuckActivity first.
 */
package com.pridelin.starluck;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

final class WelcomeRedirect implements Runnable {
	final WelcomeStarter starter;

	WelcomeRedirect(WelcomeStarter starter) {
		this.starter = starter;
	}

	@Override
	public final void run() {
		// wait until the version check has finished
		while (!starter.activity.navigationReady)
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		// resultOk is read only after navigationReady is true; this code never sets it.
		if (starter.activity.resultOk) {
			if (starter.activity.versionInfo != null
					&& !TextUtils.isEmpty(starter.activity.versionInfo.url)) {
				Uri downloadUri = Uri
						.parse(starter.activity.versionInfo.url);
				Intent intent = new Intent(Intent.ACTION_VIEW, downloadUri);
				try {
					starter.activity.startActivity(intent);
				} catch (Exception e) {
					// The toast is posted to the UI thread because this method runs on a
					// background thread.
					starter.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(starter.activity.activity, "打开升级地址失败!",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			starter.activity.finish();
		} else {
			// When forceUpdate is set, the main screen is never opened on this path.
			if (starter.activity.forceUpdate) {
				starter.activity.finish();
			} else {
				Intent intent = new Intent(starter.activity,
						StarLuckActivity.class);
				starter.activity.startActivity(intent);
				starter.activity.finish();
			}
		}
	}
}
