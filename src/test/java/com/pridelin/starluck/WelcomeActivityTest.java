/*
 * Drives the splash screen against a version file served at HOST/FILE and checks where it goes
 * next. A newer version starts TipDlg as an update prompt, and its answer either opens the
 * download Url or closes the splash. An older version, a missing file, or an optional update
 * already offered that day goes straight to StarLuckActivity. The check and the redirect run off
 * the main thread, so the helpers poll, idling the main looper between short sleeps, until an
 * activity starts or the splash finishes. tearDown removes the version file so every case starts
 * without one.
 */
package com.pridelin.starluck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pridelin.starluck.activity.TipDlg;
import com.pridelin.starluck.control.StarUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

/** The splash: version check, update prompt and the way on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	static final String HOST = "setup.vendor.example";
	static final String FILE = "astro.xml";

	@Before
	public void setUp() {
		TestSupport.hostQuirk();
	}

	@After
	public void tearDown() {
		TestSupport.unserve(HOST, FILE);
	}

	/**
	 * The cases pass forceupdate 0 for an optional and 1 for a forced update; the Url is the one
	 * the confirm case expects back in the view intent.
	 */
	static String versionFile(String name, String force) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Version><Url>http://setup.vendor.example/new.apk</Url>"
				+ "<VersionName>" + name + "</VersionName><forceupdate>" + force + "</forceupdate></Version>";
	}

	/** Idles the main looper while the version check and the splash's redirect thread run. */
	static Intent nextStarted(Activity activity, long timeoutMs) throws InterruptedException {
		ShadowActivity shadow = shadowOf(activity);
		// The deadline is on System.nanoTime, so 10000 ms becomes 10,000,000,000 ns. Each turn
		// advances the looper 100 ms, checks for a started activity, then sleeps 20 ms of real
		// time so background threads progress. Null means nothing started in time.
		for (long end = System.nanoTime() + timeoutMs * 1000000L; System.nanoTime() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Intent next = shadow.getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** The splash's redirect thread finishes it just after it starts the next screen. */
	static void assertFinishes(Activity activity) throws InterruptedException {
		// At most 100 turns, which advance the looper 10 s in all and sleep at least 2 s of real
		// time before the assertion.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertTrue(activity.isFinishing());
	}

	/** Checks the prompt's text, clicks its real button and hands the result back to the splash. */
	static void answer(WelcomeActivity splash, Intent prompt, int message, int button) {
		TipDlg tip = Robolectric.buildActivity(TipDlg.class, prompt).setup().get();
		assertEquals(tip.getString(message), ((TextView) tip.findViewById(R.id.dlg_msg_text)).getText().toString());
		tip.findViewById(button).performClick();
		// The result code and data set by the clicked button are fed to the splash as if the
		// prompt had returned, which is what its result handling acts on.
		shadowOf(splash).receiveResult(prompt, shadowOf(tip).getResultCode(), shadowOf(tip).getResultIntent());
	}

	@Test
	public void newerOptionalVersionPromptsAndConfirmOpensUrl() throws Exception {
		TestSupport.serve(HOST, FILE, versionFile("9.9", "0"));
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent prompt = nextStarted(splash, 10000);
		assertEquals(TipDlg.class.getName(), prompt.getComponent().getClassName());
		assertEquals(4, prompt.getIntExtra("type", -1));
		answer(splash, prompt, R.string.tip_update, R.id.dlg_right_btn);
		Intent view = nextStarted(splash, 10000);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://setup.vendor.example/new.apk", view.getDataString());
		assertFinishes(splash);
		// the answer is remembered: an optional prompt at most once a day
		assertTrue(StarUtils.getLastUpdateTime(splash) > 0);
	}

	@Test
	public void declinedForcedUpdateCloses() throws Exception {
		TestSupport.serve(HOST, FILE, versionFile("9.9", "1"));
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent prompt = nextStarted(splash, 10000);
		assertTrue(prompt.getBooleanExtra("forceupdate", false));
		answer(splash, prompt, R.string.tip_update_force, R.id.dlg_left_btn);
		assertFinishes(splash);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void goesStraightOnWithoutPrompt() throws Exception {
		// older version
		TestSupport.serve(HOST, FILE, versionFile("0.9", "1"));
		assertStraightOn();
		// no version file
		TestSupport.unserve(HOST, FILE);
		assertStraightOn();
		// optional newer version, but already offered within the day
		TestSupport.serve(HOST, FILE, versionFile("9.9", "0"));
		// Stamping the last update time with now makes the optional prompt count as already shown
		// today, so even the newer 9.9 goes straight on.
		StarUtils.setLastUpdateTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
		assertStraightOn();
	}

	@Test
	public void versionPartsCompareAsNumbers() throws Exception {
		// The installed versionName becomes 1.9 so that 1.10 counts as newer only when the parts
		// compare as numbers; compared as text, 1.10 sorts below 1.9.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
		TestSupport.serve(HOST, FILE, versionFile("1.10", "0"));
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(TipDlg.class.getName(), nextStarted(splash, 10000).getComponent().getClassName());
	}

	static void assertStraightOn() throws Exception {
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = nextStarted(splash, 10000);
		assertEquals(StarLuckActivity.class.getName(), next.getComponent().getClassName());
		assertFinishes(splash);
	}
}
