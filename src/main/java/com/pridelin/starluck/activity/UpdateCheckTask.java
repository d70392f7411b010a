/*
 * AsyncTask that fetches the remote version info in the background and then, on the UI thread,
 * stores it in activity.updateInfo. It compares the remote versionName with the installed one and
 * either opens the update tip or shows a toast.
 */
package com.pridelin.starluck.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.pridelin.starluck.R;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.member.ShareInfo;

/**
 * 关于页面的检查更新：读取版本文件，有新版本时弹出升级提示，读取失败时提示网络连接失败，否则提示已是最新版本
 */
final class UpdateCheckTask extends AsyncTask<String, Void, ShareInfo> {

	final AboutUsActivity activity;

	UpdateCheckTask(AboutUsActivity activity, Boolean honorInterval) {
		this.activity = activity;
	}

	@Override
	protected final ShareInfo doInBackground(String... params) {
		return StarUtils.fetchVersionInfo(activity,
				"http://setup.vendor.example/astro.xml");
	}

	@Override
	protected final void onPostExecute(ShareInfo result) {
		super.onPostExecute(result);
		activity.updateInfo = result;
		boolean newer = false;
		// A null result means the fetch failed. It is still stored in updateInfo and leads to the
		// network-failed toast.
		if (result != null) {
			try {
				String localVersion = activity.getPackageManager().getPackageInfo(
						activity.getPackageName(), 0).versionName;
				// Only a non-empty remote versionName that compareVersion ranks above the
				// installed one counts as newer.
				newer = !TextUtils.isEmpty(result.versionName)
						&& StarUtils.compareVersion(result.versionName, localVersion) > 0;
			} catch (PackageManager.NameNotFoundException e) {
				// If the package cannot be found, newer stays false and the latest-version toast
				// is shown.
				e.printStackTrace();
			}
		}
		if (newer) {
			TipDlg.startUpdateTip(activity, result.forceUpdate);
		} else {
			Toast.makeText(activity, activity.getString(result == null ? R.string.network_failed
					: R.string.al_latest_version),
					Toast.LENGTH_SHORT).show();
		}
	}
}
