/*
 * Shows the daily fortune for all twelve star signs as swipeable pages, with an icon strip and a
 * detail panel for the selected sign. onCreate wires the views, reads the cached days from
 * StarLuckDatabase, schedules DayPopulateRunnable after 500 ms and selects the page saved under
 * "mystar_version2". Every onResume starts a new LoadFortuneTask on a pool of three threads.
 * loadMembers fetches fresh fortunes and replaces the stored days only when exactly twelve arrive,
 * and it is synchronized because the members list is shared. refreshDayViews binds members into
 * the twelve DayView pages. UpdateReceiver listens for "star_updatecontact" between onCreate and
 * onDestroy.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.pridelin.starluck.ChooseOnClickListener;
import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;
import com.pridelin.starluck.StarLuckActivity;
import com.pridelin.starluck.ZodiacInfo;
import com.pridelin.starluck.control.DayView;
import com.pridelin.starluck.control.EasingInterpolator;
import com.pridelin.starluck.control.IconsView;
import com.pridelin.starluck.control.PageControlView;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.database.StarLuckDatabase;
import com.pridelin.starluck.member.DayFortune;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DayActivity extends Activity implements View.OnClickListener {
    final String tag = "DayActivity";

	StarLuckDatabase memberStore;
    Activity activity;

	/**
	 * ZodiacInfo entries from the application, indexed by zodiac index.
	 */
	ArrayList starInfos;
    /**
     * DayFortune objects in page order. Every reader requires exactly twelve entries. The list is
     * null after onDestroy.
     */
    ArrayList members;
    /**
     * Time of the last share that was accepted, used for the 1500 ms debounce.
     */
    long lastClickTime  = 0;
    UpdateReceiver updateReceiver;

    PageControlView pageControl;

    IconsView iconsView;

    TextView primaryText;
    TextView secondaryText;
    ImageView starImage;
    TextView starName;
    LinearLayout headerLayout;
    TextView headerText;
    ImageView symbolImage;
    LinearLayout detailPanel;
    /**
     * Receives the messages built by postMessage.
     */
    Handler handler = new UiMessageHandler(this);
    ImageButton refreshButton;
    LinearLayout shareLayout;

    LoadFortuneTask loadTask;
    // The loads of every resume share this pool; onDestroy shuts it down.
    ExecutorService loadPool = Executors.newFixedThreadPool(3);
    TextMessageHandler textHandler;

    // Pushes each loaded fortune into its page view once all twelve are present.
    static void refreshDayViews(DayActivity activity) {
        // Page i gets members[i]. With any size other than twelve, the pages keep whatever they
        // already show.
        if (activity.members != null && activity.members.size() == 12) {
            for (int i = 0; i < 12; i++) {
                ((DayView) activity.pageControl.getChildAt(i)).bind((DayFortune) activity.members.get(i));
            }
        }
    }

    // Selects the icon matching the current page and returns that page.
    static int syncIconsWithPage(DayActivity activity) {
        int page = activity.pageControl.getCurrentPage();
        activity.iconsView.select(page);
        return page;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_layout:
                long s = System.currentTimeMillis();
                // A tap less than 1500 ms after the last accepted share is ignored. For example, a
                // second tap 800 ms later does nothing, and lastClickTime is not updated.
                if(s - lastClickTime < 1500) {
                    return;
                }
                lastClickTime = s;
                String title = "";
                String text = "";
                // If the fortunes are not all loaded, or the current one has no content, title and
                // text stay empty and the share still goes ahead with them.
                if (members != null && members.size() == 12) {
                    int page = pageControl.getCurrentPage();
                    DayFortune dayFortune = (DayFortune) members
                            .get(page);
                    if (dayFortune != null && !TextUtils.isEmpty(dayFortune.content)) {
                        ZodiacInfo starinfo = (ZodiacInfo) starInfos
                                .get(dayFortune.zodiacIndex);
                        String signName = null;
                        if (StarUtils.isTaiwanLocale()) {
                            signName = starinfo.traditionalName;
                        } else {
                            signName = starinfo.name;
                        }
                        String time = StarUtils.formatChineseDate(Calendar.getInstance().getTimeInMillis());
                        // Gives the formatted date, then the sign name, then "座", then the
                        // action_day string. text adds ":" and the fortune content after that.
                        title = time + signName + "座" + getString(R.string.action_day);
                        text = title + ":" + dayFortune.content;
                    }

                    text = StarUtils.truncateText(text);
                }

                StarUtils.shareText(activity, title,text);
                break;
        }
    }

    /**
     * Message codes for postMessage: 100, 101 (msgHideHeader) and 102 (msgShowText).
     * UiMessageHandler acts on them.
     */
    final int msgShowHeader = 100;

    /**
     * Synchronized on the activity, so two loads running on the pool threads cannot interleave
     * their database writes or the update of members.
     */
    final synchronized ArrayList loadMembers() {
		if (members != null && members.size() != 0) StarUtils.parseDate(((DayFortune) members.get(0)).date);

        // Passed into the fetch. Its time field then supplies the date stamped on every stored
        // fortune.
        ScrollState loadPeriod = new ScrollState(this);
        boolean isTaiwan = StarUtils.isTaiwanLocale();

        ArrayList dayfortunelist = StarUtils.fetchDayFortune(this.activity, System.currentTimeMillis(), Boolean.valueOf(isTaiwan), loadPeriod, textHandler);

        // The stored days are cleared and rewritten only for a full set of twelve. A null or
        // partial result leaves the database and members unchanged, and that result is still
        // returned.
        if (dayfortunelist != null && dayfortunelist.size() == 12) {
            memberStore.clearDays();

            Collections.sort(dayfortunelist, new DateOrderComparator(this));

            for (DayFortune dayfod : (ArrayList<DayFortune>) dayfortunelist) {
                if (dayfod != null) {
                    // nullToEmpty is applied to content, good and bad before each row is inserted.
                    dayfod.content = StarUtils.nullToEmpty(dayfod.content);
					dayfod.good = StarUtils.nullToEmpty(dayfod.good);
					dayfod.bad = StarUtils.nullToEmpty(dayfod.bad);
					dayfod.date = StarUtils.formatDate(loadPeriod.time);

                    // Stored with the row: 1 marks Taiwan-locale content and 0 marks everything
                    // else.
                    if(isTaiwan) dayfod.languageVersion = 1;
                    else dayfod.languageVersion = 0;
                    memberStore.insertDay(dayfod);
                }
            }
            members = dayfortunelist;
        }
        return dayfortunelist;
    }

    /**
     * Posted by showStarDetail to bring in the detail panel 200 ms later.
     */
    Runnable showDetailRunnable = new ShowAnimationTask(this);

    final void showStar(int type) {
		ZodiacInfo starinfo = (ZodiacInfo)this.starInfos.get(type);
        if (starinfo != null) {
            starImage.setImageDrawable(starinfo.tagIcon);
            if (StarUtils.isTaiwanLocale()) {
                starName.setText(starinfo.traditionalName);
            } else {
                starName.setText(starinfo.name);
            }
        }
    }

    /**
     * Keeps the icon strip, the current page and the detail panel on the same sign.
     */
    final void selectPage(int type) {
		iconsView.select(type);

    	scrollToPage(type);

    	showStarDetail(type);
    }

    final void scrollToPage(int index) {
        pageControl.setCurrentPage(index);
    }

    public final void hideDetail() {
		if (detailPanel.getVisibility() == View.VISIBLE) {
    		// Starts the fade animation and hides the panel at once, so the next showStarDetail
    		// call sees it as not visible.
    		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade);
    		animation.setInterpolator(new EasingInterpolator(2));
    		detailPanel.startAnimation(animation);
    		detailPanel.setVisibility(View.GONE);
    	}
    }

    public final void showStarDetail(int type) {
		showStar(type);
    	// The star image and name change immediately. The panel is scheduled to appear only when
    	// it is hidden, so a visible panel just gets the new star.
    	if (detailPanel.getVisibility() != View.VISIBLE) {
    		detailPanel.postDelayed(showDetailRunnable, 200);
    	}
    }

    final int msgHideHeader = 101;
    final int msgShowText = 102;

	/**
	 * Packs the key into what and the value into arg1. The message is handled on the looper of the
	 * thread that built handler, which is the thread that created the activity.
	 */
	public final void postMessage(int key, int value) {
		Message message = new Message();
		message.what = key;
		message.arg1 = value;
		handler.sendMessage(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

        textHandler = new TextMessageHandler(this);
		activity = this;
		this.starInfos = MyApplication.getInstance().getZodiacs();
		memberStore = new StarLuckDatabase(this);

		// Registered here and unregistered in onDestroy. The two calls must stay paired.
		updateReceiver = new UpdateReceiver(this);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("star_updatecontact");

        registerReceiver(updateReceiver, intentfilter);

		pageControl = (PageControlView) findViewById(R.id.controlLayout);
		iconsView = (IconsView) findViewById(R.id.linearlayout_icon);
		headerText = (TextView) findViewById(R.id.date_text);
		symbolImage = (ImageView) findViewById(R.id.symbol_image);
		headerLayout = (LinearLayout) findViewById(R.id.date_layout);
		detailPanel = (LinearLayout) findViewById(R.id.detail_panel);
		starImage = (ImageView)findViewById(R.id.image_view);
		starName = (TextView)findViewById(R.id.star_text_view);
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		primaryText = (TextView) findViewById(R.id.primary_text_view);
		secondaryText = (TextView) findViewById(R.id.secondary_text_view);
		refreshButton = (ImageButton) findViewById(R.id.refresh);
		secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		primaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

		shareLayout.setOnClickListener(this);

    	Intent intent = this.getIntent();
    	if (intent == null) this.finish();
    	// The "chooseclick" Parcelable extra goes to DayClickListener, which handles taps on the
    	// detail panel.
    	ChooseOnClickListener chooser = intent.getParcelableExtra("chooseclick");

		detailPanel.setOnClickListener(new DayClickListener(this,
				chooser));

		ArrayList dayList = new ArrayList();
		// Cached fortunes from the last full load, shown before any fresh fetch finishes.
		members = memberStore.getAllDays();

		// Runs on the UI handler 500 ms after creation, given an empty list.
		handler.postDelayed(new DayPopulateRunnable(this, dayList), 500L);

		pageControl.setPageListener(new DayControlListener(this));

        // Opens on the sign saved under "mystar_version2", or on sign 0 if none is saved.
        selectPage(StarUtils.getPrefInt(activity, "mystar_version2", Integer.valueOf(0)));

        iconsView.setListener(new IconsCallbackHandler(this));

		refreshButton.setOnClickListener(new RecommandClickListener(this));
	}

    @Override
    protected void onDestroy() {
        // The receiver is released and the current task is cancelled before the pool shuts down.
        // members is cleared and set to null so that refreshDayViews does nothing afterwards.
        unregisterReceiver(updateReceiver);
        if (loadTask != null) loadTask.cancel(true);
        loadPool.shutdown();
        if (members != null) {
            members.clear();
            members = null;
        }
        if (pageControl != null) pageControl.removeAllViews();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so Activity's default key handling is
        // skipped.
        return false;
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

        // A new task starts on every resume and receives the current members list. On SDK versions
        // above 11 it runs on the activity's pool of three threads, otherwise through execute.
        loadTask = new LoadFortuneTask(this);
        if (Build.VERSION.SDK_INT > 11) loadTask.executeOnExecutor(loadPool, new ArrayList[]{members});
        else loadTask.execute(new ArrayList[]{members});
    }
}
