/*
 * The start: runs the app under Robolectric, its host here. It publishes the sample data of
 * stubs/data on the stand-in server (stubs/StubServer), applies the host quirk, asks the package
 * manager for the manifest's launcher, lets the splash run on to the main screen, and writes a PNG
 * of each screen it reaches under target/screens/. Run by the README's start command; not a test.
 */
package com.pridelin.starluck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import stubs.StubServer;

public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** On SDK 35 LocalActivityManager.startActivity throws unless the sandbox flag is off. */
	public static void hostQuirk() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	public static void screenshot(Activity activity, String name) {
		View view = activity.getWindow().getDecorView();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {

		@Test
		public void start() throws Exception {
			StubServer.start(publish(new File("target/stubroot")));
			try {
				hostQuirk();
				Context context = RuntimeEnvironment.getApplication();
				Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				Activity activity = Robolectric.buildActivity(
						Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
				screenshot(activity, "1-splash");
				int screen = 2;
				for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
					shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
					Intent next = shadowOf(activity).getNextStartedActivity();
					if (next == null) {
						Thread.sleep(100);
						continue;
					}
					if (next.getComponent() == null) {
						System.out.println("The app opens " + next);
						break;
					}
					activity = Robolectric.buildActivity(
							Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
					for (int i = 0; i < 30; i++) {
						shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
						Thread.sleep(100);
					}
					screenshot(activity, screen++ + "-" + activity.getClass().getSimpleName());
				}
				System.out.println("Screens written to target/screens/");
			} finally {
				StubServer.stop();
			}
		}

		/** Copies stubs/data to the server's folder, naming the day and week files for today. */
		private static File publish(File root) throws Exception {
			Date now = new Date();
			Calendar c = Calendar.getInstance();
			String[][] files = {
					{ "day.txt", "astro.starfortune.example/day/" + new SimpleDateFormat("yyyyMMdd").format(now) + ".txt" },
					{ "week.txt", "astro.3533.com/week/" + c.get(Calendar.YEAR) + "/" + c.get(Calendar.WEEK_OF_YEAR) + ".txt" },
					{ "version.xml", "setup.vendor.example/astro.xml" },
					{ "applist.json", "json.appfeed.example/json/fl1/1.json" },
			};
			for (String[] f : files) {
				File from = new File("stubs/data", f[0]);
				File to = new File(root, f[1]);
				to.getParentFile().mkdirs();
				if (from.isFile()) {
					Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return root;
		}
	}
}
