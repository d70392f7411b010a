/*
 * Checks the About screen: the shown version, the update check started by tapping its layout, the
 * link and the close button. The check fetches the version file at HOST/FILE and then does one of
 * two things. It starts TipDlg as an update prompt, or it toasts that this is the latest version,
 * that the fetch failed, or that there is no network. checkUpdate taps and polls until one of
 * these happens. setUp names the active network's type and tearDown removes the file.
 */
package com.pridelin.starluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.pridelin.starluck.R;
import com.pridelin.starluck.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** About: the version, the update check and the links. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	static final String HOST = "setup.vendor.example";
	static final String FILE = "astro.xml";

	@Before
	public void setUp() {
		TestSupport.hostQuirk();
		// host quirk: Robolectric's stand-in network has no type name; a phone's says e.g. "WIFI"
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		ReflectionHelpers.setField(cm.getActiveNetworkInfo(), "mTypeName", "WIFI");
	}

	@After
	public void tearDown() {
		TestSupport.unserve(HOST, FILE);
	}

	static void serveVersion(String name) {
		// forceupdate is always 0 here, so any prompt is the optional one.
		TestSupport.serve(HOST, FILE, "<?xml version=\"1.0\" encoding=\"utf-8\"?><Version><Url>http://setup.vendor.example/new.apk</Url>"
				+ "<VersionName>" + name + "</VersionName><forceupdate>0</forceupdate></Version>");
	}

	/** Taps "check update" and waits until it has either started the prompt or toasted. */
	static Intent checkUpdate(AboutUsActivity about) throws InterruptedException {
		// Toasts are cleared first so a toast left by an earlier check cannot end this wait.
		ShadowToast.reset();
		about.findViewById(R.id.about_us_check_update_layout).performClick();
		// Up to 200 turns of 50 ms looper time plus a 20 ms sleep. Null comes back both when a
		// toast shows instead of a prompt and when nothing happens in time, so callers check the
		// toast text.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(about).getNextStartedActivity();
			if (next != null || ShadowToast.getTextOfLatestToast() != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void showsVersionAndNewerVersionPromptOpensUrl() throws Exception {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// The version line is the label string followed by the installed versionName, which the
		// same-version case below also takes to be 1.0.
		assertEquals(about.getString(R.string.about_us_version) + "1.0",
				((TextView) about.findViewById(R.id.about_us_version)).getText().toString());

		// versions compare part by part as numbers: 1.10 is newer than 1.9
		shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionName = "1.9";
		serveVersion("1.10");
		Intent prompt = checkUpdate(about);
		assertEquals(TipDlg.class.getName(), prompt.getComponent().getClassName());
		assertEquals(4, prompt.getIntExtra("type", -1));
		TipDlg tip = Robolectric.buildActivity(TipDlg.class, prompt).setup().get();
		tip.findViewById(R.id.dlg_right_btn).performClick();
		// Confirming hands TipDlg's result back to the screen, which then starts a view intent for
		// the file's Url.
		shadowOf(about).receiveResult(prompt, shadowOf(tip).getResultCode(), shadowOf(tip).getResultIntent());
		Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://setup.vendor.example/new.apk", view.getDataString());

		about.findViewById(R.id.about_us_link_layout3).performClick();
		view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://app.vendor.example/view/5450.htm", view.getDataString());
		about.findViewById(R.id.about_us_close_button).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void sameVersionMissingFileOrNoNetworkToasts() throws Exception {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		serveVersion("1.0");
		// Serving the installed 1.0 gives no prompt and the latest-version toast; removing the
		// file then gives the failed-fetch toast.
		assertEquals(null, checkUpdate(about));
		assertEquals(about.getString(R.string.al_latest_version), ShadowToast.getTextOfLatestToast());
		TestSupport.unserve(HOST, FILE);
		assertEquals(null, checkUpdate(about));
		assertEquals(about.getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the no-network toast shows even though a newer 1.1 is served, so
		// the served file does not decide this case.
		shadowOf(cm).setActiveNetworkInfo(null);
		serveVersion("1.1");
		assertEquals(null, checkUpdate(about));
		assertEquals(about.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}
}
