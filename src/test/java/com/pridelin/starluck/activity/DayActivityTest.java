/*
 * Exercises the daily fortune tab. Today's JSON file is fetched from HOST under day/ or, in the
 * Taiwan locale, day/tw/. It is stored as rows and built into twelve pager pages, which are
 * checked field by field against what dayFile generated. Other cases cover reloading from stored
 * rows without a server, the error texts, when stored rows get replaced, contact names for a
 * page's match sign, the shared load pool, and the custom text view, scroll view, icon strip and
 * share button. tearDown restores the locale and removes both day files.
 */
package com.pridelin.starluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;
import com.pridelin.starluck.TestSupport;
import com.pridelin.starluck.ZodiacInfo;
import com.pridelin.starluck.control.CustomScrollView;
import com.pridelin.starluck.control.KeyWords;
import com.pridelin.starluck.control.MyTextView;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.database.DatabaseHelper;
import com.pridelin.starluck.database.StarLuckDatabase;
import com.pridelin.starluck.member.ContactInfo;
import com.pridelin.starluck.member.DayFortune;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
// native graphics: the pager and the keyword names need real text and view measures
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayActivityTest {

	static final String HOST = "astro.starfortune.example";
	/**
	 * Twelve sign names in page order; dayFile appends 座 to each for the name and match fields.
	 */
	static final String[] SIGNS = { "白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手", "魔羯", "水瓶", "双鱼" };
	/**
	 * Taken once at class load in the default time zone. It names the served file and gives MMDD,
	 * the four digits dayFile writes as a sign's red or black day.
	 */
	static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
	static final String MMDD = TODAY.substring(4);
	Locale locale;

	@Before
	public void setUp() {
		TestSupport.hostQuirk();
		// The default locale is saved because one case switches to Locale.TAIWAN, which selects
		// the day/tw/ file.
		locale = Locale.getDefault();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		TestSupport.unserve(HOST, "day/" + TODAY + ".txt");
		TestSupport.unserve(HOST, "day/tw/" + TODAY + ".txt");
	}

	/** Entries for the given signs, last sign first (the pages' order has to come from sorting). Sign i's red
	 * day is today when i % 3 == 0, its black day when i % 3 == 1; its match sign is sign i + 4. */
	static String dayFile(String tag, int count) throws Exception {
		JSONArray array = new JSONArray();
		// Counting down from count - 1, so a count of 11 leaves out sign 11, which makes the file
		// less than a full set.
		for (int i = count - 1; i >= 0; i--) {
			JSONObject o = new JSONObject();
			o.put("name", SIGNS[i] + "座");
			o.put("content", tag + "运势" + i);
			// Ratings cycle through 1 to 5: sign 7 gets love 3 and job 4, read back later from the
			// two RatingBars.
			o.put("lovenum", String.valueOf(1 + i % 5));
			o.put("jobnum", String.valueOf(1 + (i + 1) % 5));
			// Every text field carries the tag, so pages built from one file can be told from
			// those of another.
			o.put("health", tag + (60 + i) + "%");
			o.put("color", tag + "颜色" + i);
			o.put("number", tag + i);
			o.put("match", SIGNS[(i + 4) % 12] + "座");
			// Signs 2, 5, 8 and 11 get 0000 in both goodtime and badtime, so their heart line is
			// hidden.
			o.put("goodtime", i % 3 == 0 ? MMDD : "0000");
			o.put("badtime", i % 3 == 1 ? MMDD : "0000");
			o.put("good", tag + "提示" + i);
			o.put("bad", tag + "不宜" + i);
			array.put(o);
		}
		return array.toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	/** Starts the tab and waits for its load and the page build. */
	static DayActivity launch() throws Exception {
		return awaitLoad(Robolectric.buildActivity(DayActivity.class).setup().get());
	}

	static DayActivity awaitLoad(DayActivity activity) throws Exception {
		// Polls loadTask for up to 200 turns, each a 50 ms sleep followed by running what the task
		// posted to the main looper. It then idles once more for the page build that follows the
		// load.
		for (int i = 0; i < 200 && activity.loadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		idle();
		return activity;
	}

	static int poolThreads() {
		int count = 0;
		// Executors' default thread factory names its threads pool-N-thread-M, so this counts
		// executor threads, the load pool's among them.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			count += t.getName().startsWith("pool-") ? 1 : 0;
		}
		return count;
	}

	static void sql(String statement) {
		// Raw SQL through the app's DatabaseHelper lets cases seed contacts or age the stored day
		// rows.
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL(statement);
		db.close();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void assertPages(DayActivity activity, String tag) {
		assertEquals(12, activity.pageControl.getChildCount());
		for (int i = 0; i < 12; i++) {
			View p = activity.pageControl.getChildAt(i);
			assertEquals(View.VISIBLE, p.findViewById(R.id.day_content_layout).getVisibility());
			assertEquals(tag + "颜色" + i, text(p, R.id.day_title));
			assertEquals(tag + i, text(p, R.id.day_subtitle));
			assertEquals(tag + "运势" + i, text(p, R.id.day_summary));
			assertEquals(tag + (60 + i) + "%", text(p, R.id.day_extra_text));
			// The keyword text names the match sign: page 0's is sign 4, and page 10's wraps to
			// sign 2.
			assertEquals(SIGNS[(i + 4) % 12] + "座", text(p, R.id.day_keyword_text));
			assertEquals(1 + i % 5, ((RatingBar) p.findViewById(R.id.day_rating_one)).getRating(), 0f);
			assertEquals(1 + (i + 1) % 5, ((RatingBar) p.findViewById(R.id.day_rating_two)).getRating(), 0f);
			// Today's day of month without a leading zero: a substring of 05 parses to 5.
			assertEquals(String.valueOf(Integer.parseInt(TODAY.substring(6))), text(p, R.id.day_date_text));
			// The line's prefix tells a red day from a black one, and both show the entry's good
			// field.
			assertEquals(i % 3 == 2 ? View.GONE : View.VISIBLE, p.findViewById(R.id.day_red_heart_layout).getVisibility());
			if (i % 3 != 2)
				assertEquals((i % 3 == 0 ? "红心日: " : "黑梅日: ") + tag + "提示" + i, text(p, R.id.day_heart_text));
		}
	}

	@Test
	public void todayIsFetchedStoredAndShownAgainWithoutServer() throws Exception {
		TestSupport.serve(HOST, "day/" + TODAY + ".txt", dayFile("今", 12));
		DayActivity activity = launch();
		assertPages(activity, "今");
		assertEquals(View.GONE, activity.primaryText.getVisibility());

		ArrayList rows = new StarLuckDatabase(RuntimeEnvironment.getApplication()).getAllDays();
		assertEquals(12, rows.size());
		// Stored rows come back ordered by sign, so row 11 is sign 11 even though the file listed
		// it first.
		assertEquals(11, ((DayFortune) rows.get(11)).zodiacIndex.intValue());
		assertEquals("今不宜11", ((DayFortune) rows.get(11)).bad);

		// Stored today in this locale: not fetched again, so no error text either.
		TestSupport.stopServer();
		activity = launch();
		assertPages(activity, "今");
		assertEquals("", activity.primaryText.getText().toString());
	}

	@Test
	public void resumesShareOneLoadPoolThatEndsWithTheTab() throws Exception {
		TestSupport.serve(HOST, "day/" + TODAY + ".txt", dayFile("今", 12));
		ActivityController<DayActivity> tab = Robolectric.buildActivity(DayActivity.class).setup();
		awaitLoad(tab.get());
		// counted after the first load: the host starts pools of its own then, and the first load's thread is in
		int loaded = poolThreads();
		for (int i = 0; i < 5; i++) {
			awaitLoad(tab.pause().resume().get());
		}
		// the loads of all resumes share at most three threads, which end when the tab is destroyed
		assertTrue(poolThreads() - loaded <= 2);
		tab.pause().stop().destroy();
		// Waits up to 100 turns of 20 ms for the count to fall below loaded. It must settle at
		// loaded minus one, so the first load's thread has ended with the tab.
		for (int i = 0; i < 100 && poolThreads() >= loaded; i++) {
			Thread.sleep(20);
		}
		assertEquals(loaded - 1, poolThreads());
	}

	@Test
	public void missingFileAndNoAnswerShowTheirTexts() throws Exception {
		// A file under another name is served only so the server runs and answers, leaving today's
		// path missing; the stopped server below gives no answer at all.
		TestSupport.serve(HOST, "day/other.txt", "[]");
		DayActivity activity = launch();
		assertEquals(View.VISIBLE, activity.primaryText.getVisibility());
		assertEquals("很抱歉... 今日运势还未更新！囧", activity.primaryText.getText().toString());
		assertNull(activity.members);

		TestSupport.stopServer();
		activity = launch();
		assertEquals(View.VISIBLE, activity.primaryText.getVisibility());
		assertEquals("您的网络不给力，请重试", activity.primaryText.getText().toString());
	}

	@Test
	public void onlyAFullSetReplacesRowsAndRowsOfAnotherLocaleOrDayAreFetchedAgain() throws Exception {
		TestSupport.serve(HOST, "day/" + TODAY + ".txt", dayFile("今", 12));
		launch();
		// The Taiwan file has 11 entries, not a full set, so after the locale switch both the
		// shown members and the stored rows stay those of the first load.
		TestSupport.serve(HOST, "day/tw/" + TODAY + ".txt", dayFile("台", 11));
		Locale.setDefault(Locale.TAIWAN);
		DayActivity activity = launch();
		assertEquals("今运势0", ((DayFortune) activity.members.get(0)).content);
		assertEquals("今运势0", ((DayFortune) new StarLuckDatabase(activity).getAllDays().get(0)).content);

		TestSupport.serve(HOST, "day/tw/" + TODAY + ".txt", dayFile("台", 12));
		activity = launch();
		assertPages(activity, "台");
		// languageVersion is 1 for rows taken from the Taiwan fetch.
		assertEquals(1, ((DayFortune) activity.members.get(0)).languageVersion);

		// Dating every stored row to 2000-1-1 makes them another day's rows, so the next launch
		// fetches again and the 新 file replaces them.
		sql("update DAY set time = '2000-1-1'");
		TestSupport.serve(HOST, "day/tw/" + TODAY + ".txt", dayFile("新", 12));
		activity = launch();
		assertPages(activity, "新");
	}

	@Test
	public void matchSignContactsAreListedOpenedAndReloaded() throws Exception {
		// Page 0's match sign is 狮子 (index 4).
		sql("insert into contact (name, birth, phone, star, sex, photo) values ('小明', '-', '', '4', '男', '')");
		TestSupport.serve(HOST, "day/" + TODAY + ".txt", dayFile("今", 12));
		DayActivity activity = launch();
		KeyWords keyWords = (KeyWords) activity.pageControl.getChildAt(0).findViewById(R.id.day_keywords);
		assertEquals(1, keyWords.getItems().size());
		// Page 1's match sign is sign 5, which has no contact, so its list is null rather than
		// empty.
		assertNull(((KeyWords) activity.pageControl.getChildAt(1).findViewById(R.id.day_keywords)).getItems());

		// the names' tap areas are set when they are drawn
		keyWords.draw(new Canvas(Bitmap.createBitmap(keyWords.getWidth(), keyWords.getHeight(), Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		// A down and up at (20, 20) fall inside the first name's tap area and open that contact.
		keyWords.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		keyWords.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 20, 0));
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowContactActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("小明", ((ContactInfo) open.getParcelableExtra("contact")).name);

		// deleting the opened contact removes its row
		ShowContactActivity detail = Robolectric.buildActivity(ShowContactActivity.class, open).setup().get();
		detail.findViewById(R.id.title_action_button).performClick();
		// Menu item 1 starts a TipDlg, whose right button confirms the delete.
		ManageContactActivityTest.menuItem(1).performClick();
		ManageContactActivityTest.answer(detail, TipDlg.class, 152, new ManageContactActivityTest.Act<TipDlg>() {
			public void on(TipDlg tip) {
				tip.findViewById(R.id.dlg_right_btn).performClick();
			}
		});
		assertNull(new StarLuckDatabase(activity).getAllContacts());

		sql("insert into contact (name, birth, phone, star, sex, photo) values ('小红', '-', '', '4', '女', '')");
		// The star_updatecontact broadcast makes the tab reload its match-sign names, so the new
		// contact shows without a relaunch.
		activity.sendBroadcast(new Intent("star_updatecontact"));
		idle();
		assertEquals(1, keyWords.getItems().size());
	}

	@Test
	public void matchSignContactsShareALineWhenTheyFit() throws Exception {
		// Three short names on sign 4 fill page 0's list; equal heights with page 1 mean they fit
		// on one line.
		for (String name : new String[] { "甲", "乙", "丙" })
			sql("insert into contact (name, birth, phone, star, sex, photo) values ('" + name + "', '-', '', '4', '男', '')");
		TestSupport.serve(HOST, "day/" + TODAY + ".txt", dayFile("今", 12));
		DayActivity activity = launch();
		// page 1 shows the one-line placeholder
		assertEquals(activity.pageControl.getChildAt(1).findViewById(R.id.day_keywords).getHeight(),
				activity.pageControl.getChildAt(0).findViewById(R.id.day_keywords).getHeight());
	}

	/**
	 * Draws a laid-out view into a fresh bitmap of its size so that two drawings can be compared
	 * with sameAs.
	 */
	static Bitmap drawn(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void textViewWrapsEachCharWhenNarrowAndDrawsNothingOnceCleared() throws Exception {
		MyTextView narrow = new MyTextView(RuntimeEnvironment.getApplication());
		MyTextView broken = new MyTextView(RuntimeEnvironment.getApplication());
		narrow.setText("甲乙");
		broken.setText("甲\n乙");
		// At 1 pixel wide, every character needs its own line. The height spec 0 means UNSPECIFIED
		// with size 0.
		int one = View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY);
		// measured apart, so a measure that never ends fails the case
		Thread measure = new Thread(() -> narrow.measure(one, 0));
		measure.setDaemon(true);
		measure.start();
		measure.join(10000);
		assertFalse(measure.isAlive());
		broken.measure(one, 0);
		// Wrapping each character must give the same height as the two lines split by an explicit
		// newline.
		assertEquals(broken.getMeasuredHeight(), narrow.getMeasuredHeight());

		MyTextView view = new MyTextView(RuntimeEnvironment.getApplication());
		view.setText("甲乙丙");
		view.layout(0, 0, 200, 100);
		drawn(view);
		view.setText("");
		// A new ARGB_8888 bitmap is all transparent, so any pixel left from the first draw fails
		// sameAs.
		assertTrue(drawn(view).sameAs(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void scrollViewMovesAThirdOfTheDrag() {
		final View child = new View(RuntimeEnvironment.getApplication());
		child.setMinimumHeight(3000);
		CustomScrollView scroll = new CustomScrollView(RuntimeEnvironment.getApplication(), null) {
			{
				addView(child);
				// onFinishInflate is called by hand because the view is built in code, not
				// inflated.
				onFinishInflate();
			}
		};
		scroll.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 400, 800);
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 700, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 400, 0));
		// The finger moves 300 pixels up, from 700 to 400, and the view scrolls 100, a third of
		// that.
		assertEquals(100, scroll.getScrollY());
	}

	@Test
	public void iconsAndPagerFollowEachOtherAndShareSendsTheShownSign() throws Exception {
		TestSupport.serve(HOST, "day/" + TODAY + ".txt", dayFile("今", 12));
		DayActivity activity = launch();
		View icons = activity.iconsView;
		// The strip is taken as 12 equal cells, so x = cell * 7.5 is the middle of sign 7's cell.
		float cell = icons.getWidth() / 12f;
		long t = SystemClock.uptimeMillis();
		// Drag along the strip from sign 0 to sign 7: the header names sign 7; lifting there selects it.
		icons.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell / 2, 5, 0));
		icons.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cell * 7.5f, 5, 0));
		idle();
		assertEquals(View.VISIBLE, activity.headerLayout.getVisibility());
		assertEquals("天蝎座", activity.headerText.getText().toString());
		icons.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cell * 7.5f, 5, 0));
		idle();
		assertEquals(View.GONE, activity.headerLayout.getVisibility());
		assertEquals(7, activity.pageControl.getCurrentPage());
		assertEquals(7 * activity.pageControl.getWidth(), activity.pageControl.getScrollX());
		assertEquals("天蝎", activity.starName.getText().toString());

		// Drag the pager one page on: the strip and the panel follow.
		View pager = activity.pageControl;
		float w = pager.getWidth(), y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		// Eight moves of a tenth of the width each carry the finger from 0.9 to 0.1 of the width,
		// a drag of 80 percent that turns exactly one page.
		for (int i = 1; i <= 8; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		idle();
		assertEquals(8, activity.pageControl.getCurrentPage());
		assertEquals(8 * activity.pageControl.getWidth(), activity.pageControl.getScrollX());
		ZodiacInfo sagittarius = (ZodiacInfo) MyApplication.getInstance().getZodiacs().get(8);
		// The current sign's icon shows the pressed drawable, the very object held by the app's
		// ZodiacInfo.
		assertSame(sagittarius.iconPressed, ((ImageView) activity.iconsView.getChildAt(8)).getDrawable());
		assertEquals("射手", activity.starName.getText().toString());
		assertEquals(View.VISIBLE, activity.detailPanel.getVisibility());

		activity.findViewById(R.id.share_layout).performClick();
		// Two taps start only one chooser; the final assertion finds no second started activity.
		activity.findViewById(R.id.share_layout).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The subject is the Chinese-formatted date plus the shown sign's name; the text appends
		// sign 8's content from the file.
		String subject = StarUtils.formatChineseDate(System.currentTimeMillis()) + "射手座今日运势";
		assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(subject + ":今运势8", send.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
