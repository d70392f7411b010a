/*
 * Checks the settings screen: the star and sex pickers store a choice that a newly built settings
 * screen reads back and passes to the pickers again, the import and about rows open their screens,
 * and the market, feedback and share rows react to taps. pick drives a picker opened with a plain
 * start and hands the picker's result back to settings by hand.
 */
package com.pridelin.starluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelin.starluck.R;
import com.pridelin.starluck.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings: my star and sex, and the rows that open other screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		TestSupport.hostQuirk();
	}

	/** Opens the picker the row starts, taps its row and hands the answer back. */
	static void pick(SettingActivity setting, int row, Class<? extends Activity> picker, int position) {
		setting.findViewById(row).performClick();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(picker.getName(), intent.getComponent().getClassName());
		Activity dlg = Robolectric.buildActivity(picker, intent).setup().get();
		// The shadow list taps by position, after which the picker's result code and intent are
		// returned against the starting intent.
		shadowOf((ListView) dlg.findViewById(R.id.star_listview)).performItemClick(position);
		shadowOf(setting).receiveResult(intent, shadowOf(dlg).getResultCode(), shadowOf(dlg).getResultIntent());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void chosenStarAndSexShowWhenSettingsOpenAgainAndRowsOpenTheirScreens() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// With nothing stored the star text shows the chooseonestart prompt; star position 7 is
		// 天蝎座 and sex position 1 is 女.
		assertEquals(setting.getString(R.string.chooseonestart), text(setting, R.id.star_text));
		pick(setting, R.id.star_layout, ChooseStarDlg.class, 7);
		pick(setting, R.id.sex_layout, ChooseDlg.class, 1);
		assertEquals("天蝎座", text(setting, R.id.star_text));

		// A second settings screen shows the same choices, so they outlast the first activity.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("天蝎座", text(again, R.id.star_text));
		assertEquals("女", text(again, R.id.sex_text));
		// the pickers open on the stored choices
		again.findViewById(R.id.sex_layout).performClick();
		// The pickers receive the stored indexes as check_sex and check_star; -1 here only marks a
		// missing extra.
		assertEquals(1, shadowOf(again).getNextStartedActivity().getIntExtra("check_sex", -1));
		again.findViewById(R.id.star_layout).performClick();
		assertEquals(7, shadowOf(again).getNextStartedActivity().getIntExtra("check_star", -1));
		again.findViewById(R.id.import_layout).performClick();
		assertEquals(ImportContactActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		again.findViewById(R.id.about_layout).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noMarketToastsAndMarketFeedbackShareIgnoreQuickTaps() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

		// no market app: a toast
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		setting.findViewById(R.id.market_layout).performClick();
		assertEquals("没有找到市场相关应用", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		// The first feedback tap, coming right after the market tap, starts nothing; after the 850
		// ms sleep the same tap opens SuggestActivity, and share behaves the same way after that.
		setting.findViewById(R.id.suggest_layout).performClick();
		assertNull(shadowOf(setting).getNextStartedActivity());
		Thread.sleep(850); // the app times taps with the wall clock
		setting.findViewById(R.id.suggest_layout).performClick();
		assertEquals(SuggestActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.share_layout).performClick();
		assertNull(shadowOf(setting).getNextStartedActivity());
		Thread.sleep(850); // the app times taps with the wall clock
		setting.findViewById(R.id.share_layout).performClick();
		// Share goes through a chooser that wraps the actual share intent, whose subject is
		// share_content.
		Intent chooser = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(setting.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
