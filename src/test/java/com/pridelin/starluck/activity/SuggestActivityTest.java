package com.pridelin.starluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pridelin.starluck.R;
import com.pridelin.starluck.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Feedback: the text goes to the feedback host; the answer decides the toast. */
@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

	static final String HOST = "feedback.starfortune.example";
	static final String PATH = "index.php/index/index";

	@Before
	public void setUp() {
		TestSupport.hostQuirk();
	}

	@After
	public void tearDown() {
		TestSupport.unserve(HOST, PATH);
	}

	/** Sends the text and waits for the toast that ends the send. */
	static String send(SuggestActivity suggest, String text) throws InterruptedException {
		ShadowToast.reset();
		((EditText) suggest.findViewById(R.id.et_feedback)).setText(text);
		suggest.findViewById(R.id.suggest_send_button).performClick();
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void feedbackIsPostedAndSuccessShown() throws Exception {
		TestSupport.serve(HOST, PATH, "1");
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		InputMethodManager imm = (InputMethodManager) suggest.getSystemService(Context.INPUT_METHOD_SERVICE);
		for (int i = 0; i < 100 && !shadowOf(imm).isSoftInputVisible(); i++) {
			Thread.sleep(20);
		}
		assertTrue(shadowOf(imm).isSoftInputVisible());
		assertTrue(suggest.findViewById(R.id.et_feedback).isFocused());

		assertEquals(suggest.getString(R.string.suggest_success), send(suggest, "希望增加星座提醒"));
		assertTrue(TestSupport.posted(HOST, PATH).contains("希望增加星座提醒"));
		// the "sending" dialog was shown and is gone again
		assertEquals(suggest.getString(R.string.sending), suggest.progressDialog.getArguments().getString("info"));
		assertFalse(suggest.progressDialog.isAdded());

		suggest.findViewById(R.id.suggest_back_button).performClick();
		assertTrue(suggest.isFinishing());
	}

	@Test
	public void emptyTextAndOtherAnswersFail() throws Exception {
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		String posted = TestSupport.posted(HOST, PATH);
		assertEquals(suggest.getString(R.string.empty_suggest_input), send(suggest, ""));
		assertEquals(posted, TestSupport.posted(HOST, PATH));
		TestSupport.serve(HOST, PATH, "0");
		assertEquals(suggest.getString(R.string.suggest_failed), send(suggest, "意见"));
		TestSupport.unserve(HOST, PATH);
		assertEquals(suggest.getString(R.string.suggest_failed), send(suggest, "意见"));
	}
}
