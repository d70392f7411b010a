package com.pridelin.starluck.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pridelin.starluck.R;
import com.pridelin.starluck.TestSupport;
import com.pridelin.starluck.control.DayView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayActivityTest {

	static final String HOST = "astro.starfortune.example";
	static final String[] SIGNS = { "白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手", "魔羯", "水瓶", "双鱼" };
	String today;

	@Before
	public void setUp() {
		TestSupport.hostQuirk();
		today = "day/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt";
	}

	@After
	public void tearDown() {
		TestSupport.unserve(HOST, today);
	}

	/** Twelve entries, last sign first, so the page order has to come from sorting. */
	static String dayFile(String tag, String goodTime, String badTime) throws Exception {
		JSONArray array = new JSONArray();
		for (int i = 11; i >= 0; i--) {
			JSONObject o = new JSONObject();
			o.put("name", SIGNS[i] + "座");
			o.put("content", tag + "运势" + i);
			o.put("lovenum", String.valueOf(1 + i % 5));
			o.put("jobnum", String.valueOf(1 + (i + 1) % 5));
			o.put("health", (60 + i) + "%");
			o.put("color", tag + "颜色" + i);
			o.put("number", String.valueOf(i));
			o.put("match", SIGNS[(i + 4) % 12] + "座");
			o.put("goodtime", goodTime);
			o.put("badtime", badTime);
			o.put("good", tag + "提示" + i);
			o.put("bad", tag + "不宜" + i);
			array.put(o);
		}
		return array.toString();
	}

	static DayActivity launch() throws Exception {
		DayActivity activity = Robolectric.buildActivity(DayActivity.class).setup().get();
		for (int i = 0; i < 200 && activity.loadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		return activity;
	}

	@Test
	public void todayIsShown() throws Exception {
		TestSupport.serve(HOST, today, dayFile("今", "1216", "0101"));
		DayActivity activity = launch();
		assertEquals(12, activity.pageControl.getChildCount());
		TestSupport.screenshot(activity, "day");
	}
}
