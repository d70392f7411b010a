/*
 * Fetches version info off the UI thread, then, back on the UI thread, either shows an update
 * prompt or lets the welcome screen move on by setting navigationReady. When honorInterval is set,
 * an optional update is skipped if the last recorded update time is under a day old. A forced
 * update always goes through the version comparison.
 */
package com.pridelin.starluck;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.pridelin.starluck.activity.TipDlg;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.member.ShareInfo;

final class VersionCheckTask extends AsyncTask<Object, Void, ShareInfo> {

	final WelcomeActivity activity;
	boolean honorInterval;

	VersionCheckTask(WelcomeActivity activity, Boolean honorInterval) {
		this.activity = activity;
		this.honorInterval = honorInterval;
	}

	@Override
	protected final ShareInfo doInBackground(Object... arg0) {
		return StarUtils.fetchVersionInfo(activity,
				"http://setup.vendor.example/astro.xml");
	}

	@Override
	protected final void onPostExecute(ShareInfo result) {
		super.onPostExecute(result);
		// A failed fetch lets navigation continue, and no version info is stored.
		if (result == null) {
			activity.navigationReady = true;
		} else {
			activity.versionInfo = result;
			// optional updates are offered at most once a day
			if (result.forceUpdate == false && honorInterval) {
				long lastUpdateTime = StarUtils
						.getLastUpdateTime(activity.activity);
				// Example: a last update 20 hours ago gives 72,000,000 ms, which is below
				// DAY_IN_MILLIS (86,400,000), so no prompt is shown and navigation proceeds.
				if (System.currentTimeMillis() - lastUpdateTime < DateUtils.DAY_IN_MILLIS) {
					activity.navigationReady = true;
					return;
				}
			}
			PackageManager manager = activity.activity.getPackageManager();
			try {
				String localVersion = manager.getPackageInfo(
						activity.activity.getPackageName(), 0).versionName;
				// The prompt appears only when the fetched version name is non-empty and
				// compareVersion ranks it above the installed versionName; navigationReady is not
				// set on that branch.
				if (!TextUtils.isEmpty(result.versionName)
						&& StarUtils.compareVersion(result.versionName, localVersion) > 0) {
					// only an offered update can be forced
					activity.forceUpdate = result.forceUpdate;
					TipDlg.startUpdateTip(activity.activity, result.forceUpdate);
				} else {
					activity.navigationReady = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
