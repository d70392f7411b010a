/*
 * Drives the contact import screen end to end: it reaches the screen through the Settings import
 * row, fakes the phone's address book with TestSupport.phoneContacts, and checks the list, the
 * checking of rows, the star picker round trip and what the enroll button writes. Each test seeds
 * and reads back StarLuckDatabase through its own helper, so the assertions see what the activity
 * stored.
 */
package com.pridelin.starluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelin.starluck.R;
import com.pridelin.starluck.TestSupport;
import com.pridelin.starluck.database.StarLuckDatabase;
import com.pridelin.starluck.member.ContactInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImportContactActivityTest {

	Application app;
	StarLuckDatabase db;

	/**
	 * Runs before every test; db wraps the same application the screen uses, which is how a test
	 * seeds stored contacts and reads back imported ones.
	 */
	@Before
	public void setUp() {
		TestSupport.hostQuirk();
		app = RuntimeEnvironment.getApplication();
		db = new StarLuckDatabase(app);
	}

	/** Opens the import screen as Settings' import row does. */
	private ImportContactActivity open() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.import_layout).performClick();
		// The started intent is reused to build the import activity, so it gets whatever Settings
		// put on it; the main looper is then idled so work posted while loading contacts has run
		// before the list is read.
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(ImportContactActivity.class.getName(), started.getComponent().getClassName());
		ImportContactActivity activity = Robolectric.buildActivity(ImportContactActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Child views exist only after layout, so the looper is idled first; index i is a visible
	 * child, which matches adapter position here only because the list is never scrolled.
	 */
	private View row(Activity activity, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) activity.findViewById(R.id.listview)).getChildAt(i);
	}

	private void pickStar(ImportContactActivity activity, int rowIndex, int star) {
		row(activity, rowIndex).findViewById(R.id.import_action_button).performClick();
		// The action button must open ChooseDlg for a result with request code 100; the faked
		// answer carries an empty star name and only the index, so the screen must derive its
		// label from intent_star_index alone, e.g. index 2 becomes the button text 双子座.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ChooseDlg.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(100, pick.requestCode);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("intent_star", "").putExtra("intent_star_index", star));
	}

	@Test
	public void importsCheckedContactsInsertingNewAndUpdatingStored() {
		ContactInfo stored = new ContactInfo();
		stored.name = "李四";
		stored.phone = "333";
		stored.starIndex = 5;
		stored.sex = app.getString(R.string.male);
		db.insertContact(stored);
		// 张三 has two numbers; 李四's number belongs to the stored contact.
		TestSupport.phoneContacts(new String[][] { { "张三", "111" }, { "李四", "333" }, { "张三", "222" }, { "王五", "444" } });

		// Four address-book rows become three entries because the two rows sharing a name merge
		// into one; only the entry matching the stored contact shows a star icon, and its hint is
		// hidden.
		ImportContactActivity activity = open();
		assertEquals(3, ((ListView) activity.findViewById(R.id.listview)).getCount());
		assertEquals("张三", ((TextView) row(activity, 0).findViewById(R.id.import_name)).getText().toString());
		assertEquals("李四", ((TextView) row(activity, 1).findViewById(R.id.import_name)).getText().toString());
		assertNull(((ImageView) row(activity, 0).findViewById(R.id.import_star_icon)).getDrawable());
		assertNotNull(((ImageView) row(activity, 1).findViewById(R.id.import_star_icon)).getDrawable());
		assertEquals(View.GONE, row(activity, 1).findViewById(R.id.hint).getVisibility());

		// Tapping rows checks them; with two checked the counter reads 2 and a checked row shows
		// its action button.
		row(activity, 0).performClick();
		row(activity, 1).performClick();
		assertEquals("2", ((TextView) activity.findViewById(R.id.count_text)).getText().toString());
		assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.import_action_button).getVisibility());

		// 张三 has no star yet: nothing is written.
		activity.findViewById(R.id.enroll_button).performClick();
		assertEquals(app.getString(R.string.no_select_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals(1, db.getAllContacts().size());

		// Once both checked rows have a star, enroll writes them: the merged entry is inserted
		// with its numbers joined by ';' as 111;222 and star 2, while the stored contact keeps its
		// one row and number 333 and takes star 7, so the table still holds two rows.
		pickStar(activity, 0, 2);
		pickStar(activity, 1, 7);
		assertEquals("双子座", ((Button) row(activity, 0).findViewById(R.id.import_action_button)).getText().toString());

		// The toast counts the two written entries, the screen finishes, and the first broadcast
		// sent is update_contact.
		activity.findViewById(R.id.enroll_button).performClick();
		assertEquals(app.getString(R.string.has_add_tip) + 2 + app.getString(R.string.entries_import), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals("update_contact", shadowOf(app).getBroadcastIntents().get(0).getAction());

		// Contacts are keyed by name so the checks do not depend on the order getAllContacts
		// returns.
		Map<String, ContactInfo> byName = new HashMap<String, ContactInfo>();
		for (ContactInfo info : (ArrayList<ContactInfo>) db.getAllContacts()) byName.put(info.name, info);
		assertEquals(2, byName.size());
		assertEquals("111;222", byName.get("张三").phone);
		assertEquals(2, byName.get("张三").starIndex.intValue());
		assertEquals("333", byName.get("李四").phone);
		assertEquals(7, byName.get("李四").starIndex.intValue());
	}

	@Test
	public void noPhoneContactsShowsEmptyText() {
		// An empty address book leaves the adapter empty, and the list's empty view shows the
		// no_contacts_tip text.
		TestSupport.phoneContacts(new String[0][]);
		ImportContactActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
		assertEquals(app.getString(R.string.no_contacts_tip), ((TextView) list.getEmptyView()).getText().toString());
	}
}
