package com.pridelin.starluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pridelin.recommand.RecommandActivity;
import com.pridelin.starluck.R;
import com.pridelin.starluck.TestSupport;
import com.pridelin.starluck.ZodiacInfo;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.control.WeekVew;
import com.pridelin.starluck.database.StarLuckDatabase;
import com.pridelin.starluck.member.LuckResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WeekActivityTest {

	static final String HOST = "astro.3533.com";
	static final String[] SIGNS = { "白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手", "魔羯", "水瓶", "双鱼" };
	int week;
	String thisWeek, lastWeek;

	@Before
	public void setUp() {
		TestSupport.hostQuirk();
		Calendar c = Calendar.getInstance();
		week = c.get(Calendar.WEEK_OF_YEAR);
		thisWeek = "week/" + c.get(Calendar.YEAR) + "/" + week + ".txt";
		lastWeek = "week/" + c.get(Calendar.YEAR) + "/" + (week - 1) + ".txt";
	}

	@After
	public void tearDown() {
		TestSupport.unserve(HOST, thisWeek);
		TestSupport.unserve(HOST, lastWeek);
	}

	/** Twelve entries, last sign first, so the sign order has to come from sorting. */
	static String weekFile(String tag) throws Exception {
		JSONArray array = new JSONArray();
		for (int i = 11; i >= 0; i--) {
			JSONObject o = new JSONObject();
			o.put("name", SIGNS[i] + "座");
			o.put("content", tag + "爱情" + i);
			o.put("lovenum", String.valueOf(1 + i % 5));
			o.put("lovecontent1", tag + "事业" + i);
			o.put("lovecontent2", tag + "健康" + i);
			o.put("healthnum", String.valueOf(1 + (i + 1) % 5));
			o.put("healthcontent", tag + "休息" + i);
			o.put("worknum", String.valueOf(1 + (i + 2) % 5));
			o.put("workcontent", tag + "工作" + i);
			o.put("note", tag + "提醒" + i);
			array.put(o);
		}
		return array.toString();
	}

	/** Starts the tab and waits for its load and the page build. */
	static WeekActivity launch() throws Exception {
		WeekActivity activity = Robolectric.buildActivity(WeekActivity.class).setup().get();
		for (int i = 0; i < 200 && activity.loadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		return activity;
	}

	static WeekVew page(WeekActivity activity, int i) {
		return (WeekVew) activity.pageControl.getChildAt(i);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void assertPages(WeekActivity activity, String tag) {
		assertEquals(12, activity.pageControl.getChildCount());
		for (int i = 0; i < 12; i++) {
			WeekVew p = page(activity, i);
			assertEquals(View.VISIBLE, p.findViewById(R.id.content).getVisibility());
			assertEquals(StarUtils.getCurrentWeekRange(), text(p, R.id.date));
			assertEquals(tag + "爱情" + i, text(p, R.id.title));
			assertEquals("事业" + tag + "事业" + i, text(p, R.id.label1));
			assertEquals("健康" + tag + "健康" + i, text(p, R.id.label2));
			assertEquals(tag + "休息" + i, text(p, R.id.detail1));
			assertEquals(tag + "工作" + i, text(p, R.id.detail2));
			assertEquals(tag + "提醒" + i, text(p, R.id.summary));
			assertEquals(1 + i % 5, ((RatingBar) p.findViewById(R.id.ratingBar1)).getRating(), 0f);
			assertEquals(1 + (i + 1) % 5, ((RatingBar) p.findViewById(R.id.ratingBar2)).getRating(), 0f);
			assertEquals(1 + (i + 2) % 5, ((RatingBar) p.findViewById(R.id.ratingBar3)).getRating(), 0f);
		}
	}

	static int storedWeek() {
		return ((LuckResult) new StarLuckDatabase(RuntimeEnvironment.getApplication()).getAllWeeks().get(0)).weekNumber;
	}

	@Test
	public void weekFallsBackToLastWeekThenThisWeekIsStoredAndComesBackWithoutServer() throws Exception {
		// only last week's file: it shows and is stored; launched again the stored rows stay
		TestSupport.serve(HOST, lastWeek, weekFile("上"));
		assertPages(launch(), "上");
		assertEquals(week - 1, storedWeek());
		WeekActivity activity = launch();
		assertPages(activity, "上");
		assertEquals(View.GONE, activity.titleText.getVisibility());

		TestSupport.serve(HOST, thisWeek, weekFile("本"));
		assertPages(launch(), "本");
		assertEquals(12, new StarLuckDatabase(RuntimeEnvironment.getApplication()).getAllWeeks().size());
		assertEquals(week, storedWeek());

		TestSupport.stopServer();
		activity = launch();
		assertPages(activity, "本");
		assertEquals(View.GONE, activity.titleText.getVisibility());
	}

	@Test
	public void missingWeekAndNoAnswerShowTheirTexts() throws Exception {
		TestSupport.serve(HOST, "week/other.txt", "[]");
		WeekActivity activity = launch();
		assertEquals(View.VISIBLE, activity.titleText.getVisibility());
		assertEquals("很抱歉... 本周运势还未更新！囧", activity.titleText.getText().toString());
		assertNull(activity.weekList);

		TestSupport.stopServer();
		activity = launch();
		assertEquals("您的网络不给力，请重试", activity.titleText.getText().toString());
		assertEquals(View.VISIBLE, activity.titleText.getVisibility());
	}

	@Test
	public void entryWithAnUnknownSignIsSkipped() throws Exception {
		JSONArray array = new JSONArray(weekFile("本"));
		array.put(new JSONObject().put("name", "未知座").put("content", "无"));
		TestSupport.serve(HOST, thisWeek, array.toString());
		assertPages(launch(), "本");
	}

	static void touch(View view, int action, float x, long time) {
		MotionEvent event = MotionEvent.obtain(0, time, action, x, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void stripAndPagerFollowEachOtherAndShareSendsTheShownSign() throws Exception {
		TestSupport.serve(HOST, thisWeek, weekFile("本"));
		WeekActivity activity = launch();
		View icon = activity.iconsView.getChildAt(4);
		float x = icon.getLeft() + icon.getWidth() / 2f;
		touch(activity.iconsView, MotionEvent.ACTION_DOWN, x, 0);
		touch(activity.iconsView, MotionEvent.ACTION_UP, x, 10);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(4, activity.pageControl.getCurrentPage());
		assertEquals(4 * activity.pageControl.getWidth(), activity.pageControl.getScrollX());
		assertEquals("狮子", activity.nameText.getText().toString());

		// a swipe to the left moves on one page, and the strip follows
		int w = activity.pageControl.getWidth();
		long t = SystemClock.uptimeMillis();
		touch(activity.pageControl, MotionEvent.ACTION_DOWN, w * 0.9f, t);
		for (int i = 1; i <= 8; i++) {
			touch(activity.pageControl, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), t + 40 * i);
		}
		touch(activity.pageControl, MotionEvent.ACTION_UP, w * 0.1f, t + 400);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(5, activity.pageControl.getCurrentPage());
		assertSame(((ZodiacInfo) activity.signs.get(5)).iconPressed, ((ImageView) activity.iconsView.getChildAt(5)).getDrawable());
		assertEquals("处女", activity.nameText.getText().toString());
		assertEquals(View.VISIBLE, activity.detailLayout.getVisibility());

		// share, tapped twice at once: one chooser for the shown sign
		activity.findViewById(R.id.right_btn).performClick();
		activity.findViewById(R.id.right_btn).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String subject = StarUtils.getCurrentWeekRange() + "处女座本周运势";
		assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(subject + ":本爱情5本提醒5", send.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void recommendOpensTheAppList() throws Exception {
		WeekActivity activity = launch();
		activity.findViewById(R.id.recommend).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecommandActivity.class.getName(), next.getComponent().getClassName());
	}
}
