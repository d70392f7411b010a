package com.pridelin.recommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelin.recommand.down.DownServer;
import com.pridelin.recommand.down.ImageLoader;
import com.pridelin.starluck.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The recommended apps list (pages, icons, installed, error and refresh) and the download of an app. */
@RunWith(RobolectricTestRunner.class)
public class RecommandActivityTest {

	static final String HOST = "json.appfeed.example";

	Application app;

	@Before
	public void setUp() {
		TestSupport.hostQuirk();
		app = RuntimeEnvironment.getApplication();
		// a fresh process: the image loader singleton keeps the first context's cache folder
		ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
		// the phone has a mounted card with room and Wi-Fi on
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		wifi(true);
	}

	void wifi(boolean on) {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
	}

	/** Publishes page {@code page} of {@code pages} with the apps numbered from..to, their icons and APKs. */
	static void servePage(int page, int pages, int from, int to, int apkBytes) {
		StringBuilder data = new StringBuilder();
		for (int i = from; i <= to; i++) {
			data.append(i > from ? "," : "").append("{\"icon\":\"http://" + HOST + "/icon/" + i + ".png\",\"topic_cn\":\"应用" + i
					+ "\",\"address\":\"http://" + HOST + "/apk/" + i + ".apk\",\"package\":\"com.example.app" + i
					+ "\",\"edition_code\":\"" + i + "\",\"size\":\"" + i + ".5M\",\"edition_name\":\"1." + i + "\"}");
			Bitmap icon = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
			icon.eraseColor(Color.rgb(40 * (i % 6), 120, 200));
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			icon.compress(Bitmap.CompressFormat.PNG, 100, png);
			TestSupport.serve(HOST, "icon/" + i + ".png", png.toByteArray());
			TestSupport.serve(HOST, "apk/" + i + ".apk", new byte[apkBytes]);
		}
		TestSupport.serve(HOST, "json/fl1/" + page + ".json",
				"{\"totalpage\":\"" + pages + "\",\"current\":\"" + page + "\",\"data\":[" + data + "]}");
	}

	/** Idles the main looper until the condition holds (background threads post to it). */
	static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The row view showing the app at the given list position (scrolling it into view). */
	static View row(RecommandActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.lv_recommended);
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A finger drag from the bottom of the list to its top. */
	static void swipeUp(ListView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * (y - 10) / 10, 0));
		}
		// held still before lifting: no fling
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	RecommandActivity launch() throws Exception {
		final RecommandActivity activity = Robolectric.buildActivity(RecommandActivity.class).setup().get();
		await(() -> activity.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		return activity;
	}

	@Test
	public void listShowsPagesIconsAndInstalledAndLoadsTheNextPageOnScroll() throws Exception {
		servePage(1, 2, 1, 10, 10);
		servePage(2, 2, 11, 12, 10);
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.app2";
		shadowOf(app.getPackageManager()).installPackage(installed);

		final RecommandActivity activity = launch();
		final ListView list = (ListView) activity.findViewById(R.id.lv_recommended);
		assertEquals(10, list.getAdapter().getCount() - 1);
		View first = row(activity, 0);
		assertEquals("应用1", text(first, R.id.tv_name));
		assertEquals("1.5M", text(first, R.id.tv_size));
		assertEquals("V1.1", text(first, R.id.tv_version));
		assertEquals("开始下载", text(first, R.id.btn_action));
		final ImageView icon = (ImageView) first.findViewById(R.id.iv_rcd_app_icon);
		await(() -> icon.getDrawable() instanceof BitmapDrawable);
		View second = row(activity, 1);
		assertEquals(View.VISIBLE, second.findViewById(R.id.tv_installed).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.btn_action).getVisibility());

		swipeUp(list);
		await(() -> list.getAdapter().getCount() - 1 == 12);
		assertEquals("应用12", text(row(activity, 11), R.id.tv_name));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.footer_layout).getVisibility());
		// the last page is in: the next scroll to the end only hides the footer
		swipeUp(list);
		assertEquals(View.GONE, activity.findViewById(R.id.footer_layout).getVisibility());
		assertEquals(12, list.getAdapter().getCount() - 1);

		activity.findViewById(R.id.back_layout).performClick();
		assertTrue(activity.isFinishing());
		// opened again while the app runs: the cached list, with no server
		TestSupport.stopServer();
		RecommandActivity again = Robolectric.buildActivity(RecommandActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.loading_layout).getVisibility());
		assertEquals(12, ((ListView) again.findViewById(R.id.lv_recommended)).getAdapter().getCount() - 1);
	}

	@Test
	public void serverDownShowsErrorLayoutAndRefreshLoadsAgain() throws Exception {
		TestSupport.stopServer();
		final RecommandActivity activity = launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());

		servePage(1, 1, 1, 3, 10);
		activity.findViewById(R.id.refresh_btn).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.lv_recommended);
		await(() -> list.getAdapter().getCount() == 4);
		assertEquals(View.GONE, activity.findViewById(R.id.error_layout).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		// fewer than a page of ten: no "loading more" footer
		assertEquals(View.GONE, activity.findViewById(R.id.footer_layout).getVisibility());
	}

	/** Hands the service the intent the activity started, as the system would. */
	ServiceController<DownServer> startService(ServiceController<DownServer> service) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull(intent);
		if (service == null) {
			service = Robolectric.buildService(DownServer.class, intent).create();
		}
		service.withIntent(intent).startCommand(0, 1);
		return service;
	}

	@Test
	public void downloadNeedsWifiEndsWithApkNotificationAndInstallThenInstallsAtOnce() throws Exception {
		servePage(1, 1, 1, 2, 300000);
		final RecommandActivity activity = launch();
		final View first = row(activity, 0);
		File apk = new File(RecommandUtils.downloadDir + "应用1.apk");
		apk.delete();

		wifi(false);
		first.findViewById(R.id.btn_action).performClick();
		assertEquals("WiFi未打开，无法下载", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(View.VISIBLE, first.findViewById(R.id.btn_action).getVisibility());

		wifi(true);
		first.findViewById(R.id.btn_action).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.pb_download_progress).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.ib_cancel_download).getVisibility());
		startService(null);
		await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("100%", text(first, R.id.tv_download_progress));
		assertTrue(apk.isFile());
		assertEquals(300000, apk.length());
		assertFalse(new File(RecommandUtils.downloadDir + "应用1.temp").exists());
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(("http://" + HOST + "/apk/1.apk").hashCode());
		assertNotNull(done);
		assertEquals("点击安装", shadowOf(done).getContentText().toString());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(uriOf(apk), install.getData().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// downloaded already: the button installs at once
		row(activity, 0).findViewById(R.id.btn_action).performClick();
		assertNull(shadowOf(app).getNextStartedService());
		Intent again = shadowOf(activity).getNextStartedActivity();
		assertEquals(uriOf(apk), again.getData().toString());
	}

	@Test
	public void eachDownloadCompleteNotificationInstallsItsOwnApk() throws Exception {
		servePage(1, 1, 1, 2, 10);
		final RecommandActivity activity = launch();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ServiceController<DownServer> service = null;
		Notification[] done = new Notification[3];
		for (int i = 1; i <= 2; i++) {
			new File(RecommandUtils.downloadDir + "应用" + i + ".apk").delete();
			row(activity, i - 1).findViewById(R.id.btn_action).performClick();
			service = startService(service);
			final int id = ("http://" + HOST + "/apk/" + i + ".apk").hashCode();
			await(() -> shadowOf(nm).getNotification(id) != null);
			done[i] = shadowOf(nm).getNotification(id);
		}
		for (int i = 1; i <= 2; i++) {
			shadowOf(app).clearNextStartedActivities();
			done[i].contentIntent.send();
			startService(service);
			Intent install = shadowOf(app).getNextStartedActivity();
			File apk = new File(RecommandUtils.downloadDir + "应用" + i + ".apk");
			assertEquals(uriOf(apk), install.getData().toString());
			apk.delete();
		}
	}

	static String uriOf(File f) {
		return android.net.Uri.fromFile(f).toString();
	}

	@Test
	public void cancelStopsTheDownloadAndAFailureMarksTheRow() throws Exception {
		servePage(1, 1, 1, 2, 20000000);
		TestSupport.unserve(HOST, "apk/2.apk");
		final RecommandActivity activity = launch();
		new File(RecommandUtils.downloadDir + "应用1.apk").delete();
		final View first = row(activity, 0);
		first.findViewById(R.id.btn_action).performClick();
		ServiceController<DownServer> service = startService(null);
		first.findViewById(R.id.ib_cancel_download).performClick();
		startService(service);
		assertEquals("开始下载", text(first, R.id.btn_action));
		assertEquals(View.GONE, first.findViewById(R.id.pb_download_progress).getVisibility());
		// the temp file stops growing short of the size and no APK appears
		File temp = new File(RecommandUtils.downloadDir + "应用1.temp");
		Thread.sleep(1000);
		long size = temp.length();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(size, temp.length());
		assertTrue(size < 20000000);
		assertFalse(new File(RecommandUtils.downloadDir + "应用1.apk").exists());
		assertEquals("开始下载", text(row(activity, 0), R.id.btn_action));

		// no APK behind the second address
		final View second = row(activity, 1);
		second.findViewById(R.id.btn_action).performClick();
		startService(service);
		await(() -> "下载失败".equals(text(second, R.id.btn_action)));
		assertEquals(View.VISIBLE, second.findViewById(R.id.btn_action).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.pb_download_progress).getVisibility());
	}
}
