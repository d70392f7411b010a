/*
 * Main screen, an ActivityGroup whose four tab buttons each start a child activity through the
 * local activity manager and show its window inside tabContainer. A ViewFlipper, with child 0 as
 * home, shares three pieces of state with FlipAnimationListener and FlipBackRunnable:
 * pendingIndex, animationIdle and atHome. The back key checks atHome and the current child's class
 * name to choose between flipping home, switching to the day tab, or exiting after a second press
 * within two seconds. Exiting stops the download service, and onDestroy clears the application's
 * caches.
 */
package com.pridelin.starluck;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pridelin.recommand.down.DownServer;
import com.pridelin.starluck.activity.DayActivity;
import com.pridelin.starluck.activity.ManageContactActivity;
import com.pridelin.starluck.activity.SettingActivity;
import com.pridelin.starluck.activity.TipDlg;
import com.pridelin.starluck.activity.WeekActivity;
import com.pridelin.starluck.control.StarUtils;

/**
 * 星座运程主界面
 * 
 * 
 */
public class StarLuckActivity extends ActivityGroup implements View.OnClickListener {

	// Four Tabs
	ImageButton tabDay;
	ImageButton tabWeek;
	ImageButton tabContact;
	ImageButton tabSetting;

	/**
	 * Holds the current child activity's window view; switchTab empties it before adding the new
	 * one.
	 */
	LinearLayout tabContainer;

	/**
	 * 视图滚动滑动器
	 */
	ViewFlipper flipper;

	/**
	 * 当前标签ID
	 */
	int currentTab;

	/**
	 * The same object as this, set in onCreate and used as the context for toasts and the service
	 * intent.
	 */
	Activity activityRef;
	/**
	 * 当前视图
	 */
	View currentView;

	/**
	 * Request codes checked in onActivityResult; they act only when the result is RESULT_OK.
	 */
	private final int exitRequestCode = 100;
	private final int wirelessRequestCode = 101;

	ViewGroup panelLayout;
	Animation panelInAnim;
	Animation panelOutAnim;
	Animation flipInAnim;
	Animation flipOutAnim;
	ImageView signIcon0;
	ImageView signIcon1;
	ImageView signIcon2;
	ImageView signIcon3;
	ImageView signIcon4;
	ImageView signIcon5;
	ImageView signIcon6;
	ImageView signIcon7;
	ImageView signIcon8;
	ImageView signIcon9;
	ImageView signIcon10;
	ImageView signIcon11;

	/**
	 * Page to show after a flip, or -1 for none; showHome resets it to -1, and
	 * FlipAnimationListener applies any other value when a flip ends.
	 */
	int pendingIndex = -1;
	Handler handler;
	FlipBackRunnable flipBackTask;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * never exits.
	 */
	long lastBackPressTime = 0;
	/**
	 * False while a flip animation runs; showHome does nothing until it is true again.
	 */
	boolean animationIdle = true;
	/**
	 * True when the flipper shows child 0; while it is false, the back key flips home instead.
	 */
	boolean atHome = true;

	/**
	 * 重置所有星座图标
	 */
	final void cancelAllImages() {
		// Gives all twelve sign icons the same choose_item_btn drawable.
		signIcon0.setImageResource(R.drawable.choose_item_btn);
		signIcon1.setImageResource(R.drawable.choose_item_btn);
		signIcon2.setImageResource(R.drawable.choose_item_btn);
		signIcon3.setImageResource(R.drawable.choose_item_btn);
		signIcon4.setImageResource(R.drawable.choose_item_btn);
		signIcon5.setImageResource(R.drawable.choose_item_btn);
		signIcon6.setImageResource(R.drawable.choose_item_btn);
		signIcon7.setImageResource(R.drawable.choose_item_btn);
		signIcon8.setImageResource(R.drawable.choose_item_btn);
		signIcon9.setImageResource(R.drawable.choose_item_btn);
		signIcon10.setImageResource(R.drawable.choose_item_btn);
		signIcon11.setImageResource(R.drawable.choose_item_btn);
	}

	final void showHome() {
		// Requests that arrive mid-animation are dropped, not queued.
		if (animationIdle) {
			flipper.setInAnimation(flipInAnim);
			flipper.setOutAnimation(flipOutAnim);
			pendingIndex = -1;
			flipper.setDisplayedChild(0);
			atHome = true;
		}
	}

	/**
	 * 切换视图
	 * 
	 * @param index
	 */
	private void switchTab(int index) {
		// Reselecting the current tab does nothing, so its child activity is not started again.
		if (index == currentTab) {
			return;
		}
		currentTab = index;
		Intent intent = new Intent();
		switch (index) {
		case R.id.tabDay:
			intent.setClass(this, DayActivity.class);
			// The day and week tabs get a ChooseOnClickListener bound to this activity in the
			// chooseclick extra; the contact and setting tabs get none.
			intent.putExtra("chooseclick", new ChooseOnClickListener(this));
			break;
		case R.id.tabWeek: {
			intent.setClass(this, WeekActivity.class);
			intent.putExtra("chooseclick", new ChooseOnClickListener(this));
		}
			break;
		case R.id.tabContact:
			intent.setClass(this, ManageContactActivity.class);
			break;
		case R.id.tabSetting:
			intent.setClass(this, SettingActivity.class);
			break;
		}
		// All four buttons are reset to their normal background first, and then only the selected
		// one gets its pressed image.
		tabDay.setBackgroundResource(R.drawable.ic_day_menu);
		tabWeek.setBackgroundResource(R.drawable.ic_week_menu);
		tabContact.setBackgroundResource(R.drawable.ic_friend_menu);
		tabSetting.setBackgroundResource(R.drawable.ic_setting_menu);
		switch (index) {
		case R.id.tabDay:
			tabDay.setBackgroundResource(R.drawable.ic_day_menu_pressed);
			break;
		case R.id.tabWeek:
			tabWeek.setBackgroundResource(R.drawable.ic_week_menu_pressed);
			break;
		case R.id.tabContact:
			tabContact.setBackgroundResource(R.drawable.ic_friend_menu_pressed);
			break;
		case R.id.tabSetting:
			tabSetting.setBackgroundResource(R.drawable.ic_setting_menu_pressed);
			break;
		}
		// The tab id, as a string, is the child's key in the local activity manager, and the child
		// window's decor view becomes the displayed content.
		Window window = getLocalActivityManager().startActivity(
				String.valueOf(this.currentTab), intent);
		currentView = window.getDecorView();
		// Only one child view is shown at a time, so the old one is removed before the new one is
		// added at full size.
		tabContainer.removeAllViews();
		currentView.requestFocus();
		tabContainer.addView(currentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	private void stopDownloadService() {
		Intent serviceIntent = new Intent(activityRef, DownServer.class);
		stopService(serviceIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored for both request codes.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case exitRequestCode:
				stopDownloadService();
				StarLuckActivity.this.finish();
				break;
			case wirelessRequestCode:
				// If starting the wireless settings screen throws, the exception is caught and a
				// no-network toast is shown instead.
				try {
					Intent intent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(activityRef,
							getString(R.string.no_network_tip), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab button passes its own view id, which switchTab compares with the R.id tab
		// constants.
		this.switchTab(v.getId());
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set after super.onCreate but before setContentView, so the layout inflates
		// with it.
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.activity_main);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		activityRef = this;
		tabDay = (ImageButton) findViewById(R.id.tabDay);
		tabWeek = (ImageButton) findViewById(R.id.tabWeek);
		tabContact = (ImageButton) findViewById(R.id.tabContact);
		tabSetting = (ImageButton) findViewById(R.id.tabSetting);
		tabContainer = (LinearLayout) findViewById(R.id.tabContainer);
		this.flipper = (ViewFlipper) findViewById(R.id.flipper);
		atHome = true;
		flipBackTask = new FlipBackRunnable(this);
		handler = new Handler();
		// Listeners are attached before switchTab(R.id.tabDay) opens the day tab as the first
		// content.
		tabDay.setOnClickListener(this);
		tabWeek.setOnClickListener(this);
		tabContact.setOnClickListener(this);
		tabSetting.setOnClickListener(this);
		this.switchTab(R.id.tabDay);

		// An empty local IP address brings up a tip dialog once the day tab is in place.
		if (TextUtils.isEmpty(StarUtils.getLocalIp())) {
			TipDlg.startTipFive(activityRef);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Caches are dropped before super.onDestroy; the getters rebuild them if the application
		// is used again.
		MyApplication.getInstance().clearCaches();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At home, back either handles exit from the day tab or switches to the day tab from
			// any other tab; away from home it flips back to child 0.
			if (atHome) {
				Activity current = getCurrentActivity();
				String className = current.getLocalClassName();
				Log.e("tag", "mm get name is:" + className);
				// getLocalClassName gives the class name relative to the application package, so
				// DayActivity in its activity subpackage appears as "activity.DayActivity".
				if (className.equals("activity.DayActivity")) {

					// Example: a first press at time t shows the toast and records t; a second
					// press at t+1500 is within 2000 ms and exits, while one at t+2500 shows the
					// toast again and restarts the window.
					long tempTime = System.currentTimeMillis();

					// 两秒内连续按返回键才退出
					if ((tempTime - lastBackPressTime) > 2000) {
						lastBackPressTime = tempTime;
						Toast.makeText(activityRef,
								getString(R.string.exit_tip), Toast.LENGTH_SHORT).show();
					} else {
						stopDownloadService();
						finish();
					}
				} else {
					this.switchTab(R.id.tabDay);
				}
			} else
				showHome();
			// Back is always consumed here, so the framework never finishes the activity on its
			// own.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
