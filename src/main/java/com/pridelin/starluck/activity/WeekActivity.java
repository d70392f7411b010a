/*
 * Shows the weekly fortune screen for twelve signs, with an icon strip, a page control and a
 * detail panel for the selected sign. onCreate wires the views, loads cached weeks from
 * StarLuckDatabase into weekList, posts a populate step 500 ms later and selects the sign stored
 * under mystar_version2. Each onResume starts a fresh WeekLoadTask with weekList, and loadWeek
 * refreshes the data, replacing the stored rows only when all twelve entries arrive. Background
 * work reports back through sendMessage, which feeds the handler, while the page control and icon
 * strip call back through WeekCallbackImpl and WeekPickListener.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.recommand.RecommandActivity;
import com.pridelin.starluck.ChooseOnClickListener;
import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;
import com.pridelin.starluck.ZodiacInfo;
import com.pridelin.starluck.control.EasingInterpolator;
import com.pridelin.starluck.control.IconsView;
import com.pridelin.starluck.control.Logger;
import com.pridelin.starluck.control.PageControlView;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.database.StarLuckDatabase;
import com.pridelin.starluck.member.LuckResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class WeekActivity extends Activity implements View.OnClickListener {

	/**
	 * loadWeek appends "tw/" for the Taiwan locale, then the current year and a slash.
	 */
	final String baseUrl = "http://astro.3533.com/week/";

	Context context;
	ArrayList<ZodiacInfo> signs;
	StarLuckDatabase dbHelper;
	TextView titleText;
	ArrayList<LuckResult> weekList;
	PageControlView pageControl;
	LinearLayout shareLayout;
	LinearLayout signLayout;
	TextView headerText;
	ImageView iconImage;
	IconsView iconsView;
	LinearLayout detailLayout;
	ImageView backgroundImage;
	TextView nameText;
	TextView subtitleText;
	WeekLoadTask loadTask;
	ImageButton recommendButton;

	/**
	 * One shared runnable, so every showSignDetail call posts the same instance.
	 */
	Runnable showDetailRunnable = new WeekShowAnimRunnable(this);

	// 消息区变量
	final int msgShowText = 102;
	final int msgShowHeader = 100;
	final int msgHideHeader = 101;
	WeekMessageHandler loadCallback;
	/**
	 * Built during construction on the main thread, so its messages are handled on that thread.
	 */
	Handler handler = new WeekHandler(this);

	// 让星座图标跟随当前页码，返回当前页码
	static int syncIconsWithPage(WeekActivity activity) {
		// The page control is the source of truth here, and the icon strip is moved to match it.
		int page = activity.pageControl.getCurrentPage();
		activity.iconsView.select(page);
		return page;
	}

	/**
	 * Synchronized on the activity, so a second caller waits until the running fetch and database
	 * rewrite finish.
	 */
	final synchronized ArrayList loadWeek() {
		// 在这次update开始前不能再update
		Calendar calendar = Calendar.getInstance();
		Logger.log("star", "week update !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		// The first cached entry's weekNumber is passed to the fetch, or 0 when nothing is
		// cached.
		int cachedWeek = 0;
		// Example: if weekList holds cached rows whose first weekNumber is 7, then 7 is passed; a
		// null or empty list passes 0.
		if (weekList != null && weekList.size() != 0) {
			LuckResult result = weekList.get(0);
			cachedWeek = result.weekNumber;
		}

		WeekState weekState = new WeekState(this);
		boolean is_taiwan = StarUtils.isTaiwanLocale();
		String url = baseUrl + (is_taiwan ? "tw/" : "") + calendar.get(Calendar.YEAR)
				+ "/";

		// weekState.position is read after this call to stamp each entry with a week number.
		ArrayList fetched = StarUtils.fetchWeekFortune(context, url, calendar.get(Calendar.WEEK_OF_YEAR),
				cachedWeek, weekState, loadCallback);

		// A null or short result is returned as is, leaving weekList and the stored rows
		// untouched; for example, 11 entries keep the earlier data.
		if (fetched == null || fetched.size() != 12) {
			return fetched;
		}

		// Old rows are cleared only once a full set of twelve is in hand.
		this.dbHelper.clearWeeks();

		// 内容排序
		Collections.sort(fetched, new WeekSortComparator(this));

		// Entries with content get their text fields passed through nullToEmpty and are stamped
		// with the fetch state position and a locale flag (1 for Taiwan, 0 otherwise). Every entry
		// is inserted either way.
		for (java.util.Iterator iter = fetched.iterator(); iter.hasNext();) {
			LuckResult week = (LuckResult) iter.next();
			if (!TextUtils.isEmpty(week.content)) {
				week.content = StarUtils.nullToEmpty(week.content);
				week.healthContent = StarUtils.nullToEmpty(week.healthContent);
				week.workContent = StarUtils.nullToEmpty(week.workContent);
				week.loveContent1 = StarUtils.nullToEmpty(week.loveContent1);
				week.loveContent2 = StarUtils.nullToEmpty(week.loveContent2);
				week.weekNumber = weekState.position;
				week.languageVersion = is_taiwan ? 1 : 0;
			}
			this.dbHelper.insertWeek(week);
		}

		// weekList now points to the fetched list, so the next call reads its first weekNumber.
		this.weekList = fetched;

		return fetched;
	}

	/**
	 * 显示某个星座，图标、文字、背景
	 */
	final void showSign(int loc) {
		// An index outside signs throws here; the null check only covers null entries.
		ZodiacInfo current = signs.get(loc);
		if (current != null) {
			backgroundImage.setBackgroundDrawable(current.tagIcon);
			if (StarUtils.isTaiwanLocale()) {
				nameText.setText(current.traditionalName);
			} else {
				nameText.setText(current.name);
			}
		}
	}

	/**
	 * 选择并居中某个星座，设为页面、页码及星座详细
	 */
	final void selectSign(int location) {
		iconsView.select(location);
		// The page and icon strip are set before the detail is shown, so both agree with the
		// chosen sign.
		setPage(location);
		showSignDetail(location);
	}

	final void setPage(int location) {
		pageControl.setCurrentPage(location);

	}

	// 界面动画区----------------------------------------------------------

	public final void hideDetail() {
		if (detailLayout.getVisibility() == View.VISIBLE) {
			Animation appearAnim = AnimationUtils.loadAnimation(context, R.anim.fade);
			appearAnim.setInterpolator(new EasingInterpolator(2));
			detailLayout.startAnimation(appearAnim);
			// The fade is started and the panel hidden in the same call.
			detailLayout.setVisibility(View.GONE);
		}
	}

	public final void showSignDetail(int index) {
		showSign(index);
		// When the panel is already visible, only the name and background change; otherwise
		// showDetailRunnable reveals it after 200 ms.
		if (detailLayout.getVisibility() != View.VISIBLE) {
			detailLayout.postDelayed(showDetailRunnable, 200);
		}
	}

	// 消息处理区----------------------------------------------------------

	// 可以在子线程调用
	public final void sendMessage(int msg, int sub) {
		Message message = new Message();
		message.what = msg;
		message.arg1 = sub;
		handler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.recommend:
			startActivity(new Intent(context, RecommandActivity.class));
			break;
		case R.id.right_btn:
			long currentTimeMillis = System.currentTimeMillis();
			// Clicks within 1500 ms of the last accepted one are dropped: with clicks at 0, 1000
			// and 1600 ms, the second is ignored and the third shares. lastClickTime starts at 0,
			// so the first click always passes.
			if ((currentTimeMillis - lastClickTime) < 1500) {
				return;
			}
			lastClickTime = currentTimeMillis;

			String title = "",content = "";
			// Without all twelve weeks, or without content, title and content stay empty and the
			// share still goes out.
			if (weekList != null && weekList.size() == 12) {
				// The current page indexes weekList directly, while the sign name comes from the
				// entry's own zodiacIndex.
				int selected = pageControl.getCurrentPage();
				
				LuckResult week = weekList.get(selected);
				if (week != null && !TextUtils.isEmpty(week.content)) {
					ZodiacInfo zodiacInfo = signs.get(week.zodiacIndex);
					String signName = StarUtils.isTaiwanLocale() ? zodiacInfo.traditionalName : zodiacInfo.name;
					title = StarUtils.getCurrentWeekRange()
							+ signName + "座本周"+getString(R.string.week_label);
					content = title+":"+week.content +week.note; 
				}
				
				// Truncation runs whenever twelve weeks are present, even on an empty content
				// string.
				content = StarUtils.truncateText(content);
			}
			
			StarUtils.shareText(context, title,content);
			
			break;
		}
	}

	long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		loadCallback = new WeekMessageHandler(this);

		titleText = (TextView) findViewById(R.id.week_title);
		context = this;
		signs = MyApplication.getInstance().getZodiacs();
		dbHelper = new StarLuckDatabase(this);

		pageControl = (PageControlView) findViewById(R.id.controlLayout);
		shareLayout = (LinearLayout) findViewById(R.id.right_btn);

		headerText = (TextView) findViewById(R.id.date_text);
		iconImage = (ImageView) findViewById(R.id.search_ic);

		signLayout = (LinearLayout) findViewById(R.id.left_container);
		iconsView = (IconsView) findViewById(R.id.icons);
		detailLayout = (LinearLayout) findViewById(R.id.week_detail_bg);
		backgroundImage = (ImageView) findViewById(R.id.signs_bg);
		nameText = (TextView) findViewById(R.id.name_text);
		subtitleText = (TextView) findViewById(R.id.choose_text);
		recommendButton = (ImageButton) findViewById(R.id.recommend);
		recommendButton.setOnClickListener(this);

		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
		shareLayout.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		ChooseOnClickListener listener = (ChooseOnClickListener) intent
				.getParcelableExtra("chooseclick");
		detailLayout.setOnClickListener(new WeekChooseClickListener(this,
				listener));

		// 初始化

		ArrayList asyncList = new ArrayList();
		// Cached rows are loaded before the first fetch so loadWeek can read the first cached
		// entry's weekNumber.
		weekList = dbHelper.getAllWeeks();
		handler.postDelayed(new WeekPopulateRunnable(this, asyncList), 500);

		pageControl.setCallback(new WeekCallbackImpl(this));

		// 默认调整到用户首选星座
		int userZodiacPos = StarUtils.getPrefInt(context,
				"mystar_version2", 0);
		selectSign(userZodiacPos);

		iconsView.setListener(new WeekPickListener(this));
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null) {
			// cancel(true) also interrupts a background fetch that is already running.
			loadTask.cancel(true);
		}
		if (weekList != null) {
			weekList.clear();
			weekList = null;
		}
		if (pageControl != null) {
			pageControl.removeAllViews();
		}
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截本页面的所有按键
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {

		}
		// An AsyncTask instance runs only once, so each resume builds a new task; it gets weekList
		// as its only argument.
		loadTask = new WeekLoadTask(this);
		loadTask.execute(new ArrayList[] { weekList });
	}
}
