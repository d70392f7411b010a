package com.pridelin.starluck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.pridelin.starluck.activity.DayActivity;
import com.pridelin.starluck.activity.ManageContactActivity;
import com.pridelin.starluck.activity.SettingActivity;
import com.pridelin.starluck.activity.WeekActivity;
import com.pridelin.starluck.control.PageControlView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The main screen: four tabs, Back, and the sign chooser of the day and week tabs. */
@RunWith(RobolectricTestRunner.class)
// native graphics: the day tab's pager needs real view measures
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { StarLuckActivityTest.RealActivityGroup.class, StarLuckActivityTest.RealViewAnimator.class })
public class StarLuckActivityTest {

	/*
	 * Host quirks: Robolectric's own shadows answer ActivityGroup.getCurrentActivity() from a field
	 * that only tests set (null otherwise), and flip a ViewAnimator without its animations (so the
	 * flip's listener never runs). These two let the framework's code run instead.
	 */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}

	@Before
	public void setUp() {
		TestSupport.hostQuirk();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	static void back(StarLuckActivity main) {
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	static int background(ImageView tab) {
		return shadowOf(tab.getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabsSwitchAndBackReturnsToDayThenExits() {
		StarLuckActivity main = Robolectric.buildActivity(StarLuckActivity.class).setup().get();
		assertTrue(main.getCurrentActivity() instanceof DayActivity);
		assertEquals(R.drawable.ic_day_menu_pressed, background(main.tabDay));

		main.tabWeek.performClick();
		assertTrue(main.getCurrentActivity() instanceof WeekActivity);
		assertEquals(R.drawable.ic_week_menu_pressed, background(main.tabWeek));
		assertEquals(R.drawable.ic_day_menu, background(main.tabDay));
		main.tabContact.performClick();
		assertTrue(main.getCurrentActivity() instanceof ManageContactActivity);
		main.tabSetting.performClick();
		assertTrue(main.getCurrentActivity() instanceof SettingActivity);
		assertEquals(R.drawable.ic_setting_menu_pressed, background(main.tabSetting));
		assertEquals(1, main.tabContainer.getChildCount());

		back(main);
		assertTrue(main.getCurrentActivity() instanceof DayActivity);
		assertEquals(R.drawable.ic_day_menu_pressed, background(main.tabDay));
		// on the day tab: a toast, then a second press within 2 s exits
		back(main);
		assertEquals(main.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void chooserMovesTheTabPagerToTheChosenSign() {
		StarLuckActivity main = Robolectric.buildActivity(StarLuckActivity.class).setup().get();
		idle(1000);
		DayActivity day = (DayActivity) main.getCurrentActivity();
		day.findViewById(R.id.detail_panel).performClick();
		assertEquals(1, main.flipper.getDisplayedChild());
		idle(1000);

		ImageView scorpio = (ImageView) main.findViewById(R.id.star0687);
		scorpio.performClick();
		assertEquals(R.drawable.flip_active_small, shadowOf(scorpio.getDrawable()).getCreatedFromResId());
		idle(2000);
		assertEquals(0, main.flipper.getDisplayedChild());
		assertEquals(7, ((PageControlView) day.findViewById(R.id.controlLayout)).getCurrentPage());

		// opened again the marks are reset; Back or a tap on the background closes it
		day.findViewById(R.id.detail_panel).performClick();
		assertEquals(R.drawable.choose_item_btn, shadowOf(scorpio.getDrawable()).getCreatedFromResId());
		idle(1000);
		back(main);
		idle(1000);
		assertEquals(0, main.flipper.getDisplayedChild());
		assertFalse(main.isFinishing());

		main.tabWeek.performClick();
		WeekActivity week = (WeekActivity) main.getCurrentActivity();
		idle(1000);
		week.findViewById(R.id.week_detail_bg).performClick();
		assertEquals(1, main.flipper.getDisplayedChild());
		idle(1000);
		main.findViewById(R.id.panel).performClick();
		idle(1000);
		assertEquals(0, main.flipper.getDisplayedChild());
		week.findViewById(R.id.week_detail_bg).performClick();
		idle(1000);
		main.findViewById(R.id.star0412).performClick();
		idle(2000);
		assertEquals(1, ((PageControlView) week.findViewById(R.id.controlLayout)).getCurrentPage());
	}
}
