/*
 * Shows the about screen: the installed version name, four link rows that open fixed web pages, a
 * check-update row and a close button. Link taps go through onClick, which builds a view intent
 * and pins it to a stock browser activity when one resolves. The update check starts
 * UpdateCheckTask only when a network type is reported. onActivityResult opens updateInfo.url
 * after request code 100 returns RESULT_OK. MobclickAgent is told of each pause and resume.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.starluck.R;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.member.ShareInfo;

public class AboutUsActivity extends Activity implements View.OnClickListener {
	LinearLayout linkLayout1;
	LinearLayout linkLayout2;
	LinearLayout linkLayout3;
	LinearLayout linkLayout4;
	/**
	 * Holds this instance once onCreate runs; the static checkUpdate and onActivityResult use it
	 * as the Context for toasts.
	 */
	Activity activity;
	/**
	 * Only read here: onActivityResult needs it to be non-null with a non-empty url before it
	 * opens anything.
	 */
	ShareInfo updateInfo;
	/**
	 * The request code that onActivityResult matches; results of other requests are ignored.
	 */
	final int updateRequestCode = 100;

	/**
	 * Opens this screen from any Context; the intent carries no extras.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AboutUsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Static, so the screen is passed in. An empty network type is taken as no connection, and in
	 * that case only a no-network toast is shown.
	 */
	static void checkUpdate(AboutUsActivity aboutUs) {
		if (!TextUtils.isEmpty(StarUtils.getNetworkType())) {
			// The false flag and the single empty-string argument are passed through as they stand
			// to UpdateCheckTask.
			new UpdateCheckTask(aboutUs, false).execute(new String[] { "" });
		} else {
			Toast.makeText(aboutUs.activity,
					aboutUs.getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All four conditions must hold; a cancel, another request code or a missing url leaves
		// the screen unchanged.
		if (requestCode == updateRequestCode && resultCode == RESULT_OK
				&& updateInfo != null
				&& !TextUtils.isEmpty(updateInfo.url)) {
			Uri downloadUri = Uri.parse(updateInfo.url);
			Intent intent = new Intent(Intent.ACTION_VIEW, downloadUri);
			// startActivity throws when no app can view the URI, so the failure is shown as a
			// toast instead of ending the activity.
			try {
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(activity, getString(R.string.al_update_failed),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The cases differ only in the page address; ids that are not listed do nothing.
	 */
	@Override
	public void onClick(View src) {
		Uri url = null;
		Intent targetIntent = null;
		Intent resolveIntent = null;
		switch (src.getId()) {
		case R.id.about_us_link_layout1:
			url = Uri.parse("http://app.vendor.example/view/1340.htm");
			targetIntent = new Intent(Intent.ACTION_VIEW, url);
			// resolveIntent is used only to test whether a browser component is installed; it is
			// never started.
			resolveIntent = new Intent();
			resolveIntent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			// resolveActivity returns null when the component is absent, so the intent stays
			// implicit and the system picks a viewer.
			if (getPackageManager().resolveActivity(resolveIntent, 0) != null)
				targetIntent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
			// This package is checked second, so when both packages resolve, the later
			// setClassName wins and this package is used.
			resolveIntent.setClassName("com.google.android.browser",
					"com.android.browser.BrowserActivity");
			if (getPackageManager().resolveActivity(resolveIntent, 0) != null)
				targetIntent.setClassName("com.google.android.browser",
						"com.android.browser.BrowserActivity");
			startActivity(targetIntent);
			break;
		// Same browser test as the first link, with a different page.
		case R.id.about_us_link_layout2:
			url = Uri.parse("http://app.vendor.example/view/1188.htm");
			targetIntent = new Intent(Intent.ACTION_VIEW, url);
			resolveIntent = new Intent();
			resolveIntent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			if (getPackageManager().resolveActivity(resolveIntent, 0) != null)
				targetIntent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
			resolveIntent.setClassName("com.google.android.browser",
					"com.android.browser.BrowserActivity");
			if (getPackageManager().resolveActivity(resolveIntent, 0) != null)
				targetIntent.setClassName("com.google.android.browser",
						"com.android.browser.BrowserActivity");
			startActivity(targetIntent);
			break;
		// Same browser test again, for the third page.
		case R.id.about_us_link_layout3:
			url = Uri.parse("http://app.vendor.example/view/5450.htm");
			targetIntent = new Intent(Intent.ACTION_VIEW, url);
			resolveIntent = new Intent();
			resolveIntent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			if (getPackageManager().resolveActivity(resolveIntent, 0) != null)
				targetIntent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
			resolveIntent.setClassName("com.google.android.browser",
					"com.android.browser.BrowserActivity");
			if (getPackageManager().resolveActivity(resolveIntent, 0) != null)
				targetIntent.setClassName("com.google.android.browser",
						"com.android.browser.BrowserActivity");
			startActivity(targetIntent);
			break;
		// Same browser test again, for the fourth page.
		case R.id.about_us_link_layout4:
			url = Uri.parse("http://app.vendor.example/view/207.htm");
			targetIntent = new Intent(Intent.ACTION_VIEW, url);
			resolveIntent = new Intent();
			resolveIntent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			if (getPackageManager().resolveActivity(resolveIntent, 0) != null)
				targetIntent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
			resolveIntent.setClassName("com.google.android.browser",
					"com.android.browser.BrowserActivity");
			if (getPackageManager().resolveActivity(resolveIntent, 0) != null)
				targetIntent.setClassName("com.google.android.browser",
						"com.android.browser.BrowserActivity");
			startActivity(targetIntent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		// Requests a 32-bit RGBA window surface format.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// Saved so code that holds only this instance, such as checkUpdate, has a Context for
		// toasts.
		activity = this;
		TextView versionText = (TextView) findViewById(R.id.about_us_version);
		LinearLayout checkUpdateLayout = (LinearLayout) findViewById(R.id.about_us_check_update_layout);
		Button closeButton = (Button) findViewById(R.id.about_us_close_button);
		linkLayout1 = (LinearLayout) findViewById(R.id.about_us_link_layout1);
		linkLayout2 = (LinearLayout) findViewById(R.id.about_us_link_layout2);
		linkLayout3 = (LinearLayout) findViewById(R.id.about_us_link_layout3);
		linkLayout4 = (LinearLayout) findViewById(R.id.about_us_link_layout4);
		linkLayout1.setOnClickListener(this);
		linkLayout2.setOnClickListener(this);
		linkLayout3.setOnClickListener(this);
		linkLayout4.setOnClickListener(this);
		PackageManager manager = activity.getPackageManager();
		// Starts empty, so a NameNotFoundException leaves the label with nothing appended.
		String localVersion = "";
		try {
			localVersion = manager.getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Example: a label string "Version " and versionName "2.1" give "Version 2.1".
		versionText.setText(getString(R.string.about_us_version) + localVersion);
		// The check-update row and the close button each get their own listener object, built with
		// this activity.
		checkUpdateLayout.setOnClickListener(new AboutUsClickListener(this));
		closeButton.setOnClickListener(new AboutUsCloseListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any exception from the analytics resume call is caught and ignored, so the screen still
		// resumes.
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}
}
