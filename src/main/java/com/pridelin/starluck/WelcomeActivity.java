/*
 * Splash screen that schedules WelcomeStarter to run three seconds later and, in the meantime,
 * checks for a new version when a local IP address is available. With no address, navigationReady
 * is set at once and no check runs. A result for request code 100 marks navigation as ready,
 * records the update time and stores whether the result was RESULT_OK.
 */
package com.pridelin.starluck;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.member.ShareInfo;

public class WelcomeActivity extends Activity {
	ShareInfo versionInfo;
	Activity activity;
	final int requestCode = 100;
	boolean navigationReady = false;
	boolean resultOk = false;
	boolean forceUpdate = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (this.requestCode == requestCode) {
			navigationReady = true;
			StarUtils.setLastUpdateTime(activity, System.currentTimeMillis());
			if (resultCode == RESULT_OK) {
				resultOk = true;
			} else {
				resultOk = false;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		activity = this;
		
		Handler h = new Handler();
		// The 3000 ms delay is posted before the version check starts, so the starter is scheduled
		// either way.
		h.postDelayed(new WelcomeStarter(this), 3000);
		
		if(TextUtils.isEmpty(StarUtils.getLocalIp()))
			this.navigationReady = true;
		else {
			VersionCheckTask t = new VersionCheckTask(this, true);
			t.execute("");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(activity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, is consumed, so a key press cannot leave the splash.
		return true;
	}

}
