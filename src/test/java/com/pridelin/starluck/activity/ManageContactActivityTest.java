/*
 * Exercises the contact screens through their real activities: a list grouped under star headers
 * with a side bar of signs, the add and edit form, the detail screen with dial, SMS, edit and
 * delete, and the date and choice dialogs. It also checks lower-level pieces such as ContactInfo
 * parcelling, WheelView drawing and MyApplication.getZodiacIndex. Every dialog round trip goes
 * through answer, which takes the pending request, builds the dialog from that intent, lets an Act
 * tap it and feeds its result back; add and open build on it so tests read as user steps. Row
 * views come from child after idling the looper, since rows exist only once laid out.
 */
package com.pridelin.starluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;
import com.pridelin.starluck.TestSupport;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.control.WheelView;
import com.pridelin.starluck.database.StarLuckDatabase;
import com.pridelin.starluck.member.ContactInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

/** Contacts: list, add and edit, detail with call, SMS and delete, and the pickers. */
@RunWith(RobolectricTestRunner.class)
public class ManageContactActivityTest {

	MyApplication app;

	@Before
	public void setUp() {
		TestSupport.hostQuirk();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs everything queued on the main looper, such as list reloads posted after a broadcast or
	 * a result.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the dialog the activity asked for, lets 'act' work on it and hands its answer back. */
	static <T extends Activity> T answer(Activity caller, Class<T> dlgClass, int requestCode, Act<T> act) {
		// Only the most recent for-result start is taken, so each dialog must be answered before
		// the next is requested; the class and request-code checks make a wrong dialog fail here
		// rather than later.
		IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(dlgClass.getName(), request.intent.getComponent().getClassName());
		assertEquals(requestCode, request.requestCode);
		T dlg = Robolectric.buildActivity(dlgClass, request.intent).setup().get();
		act.on(dlg);
		// The caller receives whatever code and intent the dialog set, and the looper is then
		// drained so the caller has finished handling the result before the next assertion.
		shadowOf(caller).receiveResult(request.intent, shadowOf(dlg).getResultCode(), shadowOf(dlg).getResultIntent());
		idle();
		return dlg;
	}

	/**
	 * One step performed on a built dialog before its result is read.
	 */
	interface Act<T> {
		void on(T dlg);
	}

	/**
	 * Taps list position 'position' in a ChooseDlg, passing the position as the item id too; the
	 * dialog is expected to set its result from that tap.
	 */
	static Act<ChooseDlg> row(final int position) {
		return new Act<ChooseDlg>() {
			public void on(ChooseDlg dlg) {
				ListView list = (ListView) dlg.findViewById(R.id.star_listview);
				list.performItemClick(null, position, position);
			}
		};
	}

	/**
	 * Accepts the date dialog as it opened, without turning any wheel, so the chosen date is
	 * whatever the dialog starts on.
	 */
	static final Act<ChooseDateDlg> OK = new Act<ChooseDateDlg>() {
		public void on(ChooseDateDlg dlg) {
			dlg.findViewById(R.id.ok_button).performClick();
		}
	};

	/** Fills the add form the list's left button opens; star &lt; 0 takes the star from today as birthday. */
	static void add(ManageContactActivity list, String name, int star, int sex, String phone) {
		// The left title button starts the form with a plain start, not for result; the form is
		// built from that intent.
		list.findViewById(R.id.layout_left).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		AddContactActivity form = Robolectric.buildActivity(AddContactActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.name_edit)).setText(name);
		// Birthday and star are alternatives: a negative star goes through the date dialog
		// (request 102), otherwise the star list (100) is tapped at that index; a negative sex
		// skips the sex dialog (103) and leaves the contact without a sex.
		if (star < 0) {
			form.findViewById(R.id.birth_layout).performClick();
			answer(form, ChooseDateDlg.class, 102, OK);
		} else {
			form.findViewById(R.id.star_layout).performClick();
			answer(form, ChooseDlg.class, 100, row(star));
		}
		if (sex >= 0) {
			form.findViewById(R.id.sex_layout).performClick();
			answer(form, ChooseDlg.class, 103, row(sex));
		}
		((EditText) form.findViewById(R.id.phone_edit)).setText(phone);
		// Saving must finish the form; the looper is then idled so the list's reload has run
		// before the caller reads rows.
		form.findViewById(R.id.save_button).performClick();
		assertTrue(form.isFinishing());
		idle();
	}

	/**
	 * ListView holds views only for on-screen rows, so adapter position i becomes a child index by
	 * subtracting the first visible position; with position 6 at the top, position 7 is child 1.
	 */
	static View child(ManageContactActivity list, int i) {
		ListView lv = (ListView) list.findViewById(R.id.contact_list);
		idle();
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a single event at the view's horizontal centre and the given y, in the view's own
	 * coordinates, and dispatches it straight to that view.
	 */
	static void touch(View v, int action, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, y, 0));
	}

	@Test
	public void addedContactsListGroupedByStarWithMarksAndSideBarJumps() {
		ManageContactActivity list = Robolectric.buildActivity(ManageContactActivity.class).setup().get();
		assertEquals(View.VISIBLE, ((ListView) list.findViewById(R.id.contact_list)).getEmptyView().getVisibility());

		// formatDate yields year, month and day separated by '-', so the month and day give
		// today's star; other is six signs away and so always differs, e.g. star 3 gives 9 and
		// star 8 gives 2.
		String today = StarUtils.formatDate(System.currentTimeMillis());
		String[] md = today.split("-");
		int todayStar = app.getZodiacIndex(Integer.parseInt(md[1]), Integer.parseInt(md[2]));
		int other = (todayStar + 6) % 12;
		// One contact born today with no sex and two of the other star, one per sex, so the list
		// has exactly two sections.
		add(list, "寿星", -1, -1, "");
		add(list, "甲", other, 0, "111");
		add(list, "乙", other, 1, "222");

		// two headers in star order, each followed by its contacts
		String first = app.getSignName(Math.min(todayStar, other));
		// Headers follow star index order, smaller first. With today's star lower, the five rows
		// are header, birthday contact, header, then the other two; otherwise header, the other
		// two, header, birthday contact, which is where each index below comes from.
		String second = app.getSignName(Math.max(todayStar, other));
		assertEquals(5, ((ListView) list.findViewById(R.id.contact_list)).getCount());
		assertEquals(first, text(child(list, 0), R.id.section));
		assertEquals(second, text(child(list, todayStar < other ? 2 : 3), R.id.section));
		View birthday = child(list, todayStar < other ? 1 : 4);
		assertEquals("寿星", text(birthday, R.id.contact_name));
		// A contact with a birth date shows it as month-day, the part of today's string after the
		// year and its dash, plus the birthday icon; with no sex its tag icon is hidden.
		assertEquals(today.substring(5), text(birthday, R.id.date));
		assertEquals(View.VISIBLE, birthday.findViewById(R.id.contact_birthday_icon).getVisibility());
		assertEquals(View.GONE, birthday.findViewById(R.id.tag_icon).getVisibility());
		// Sex row 0 is male: this contact has no birth date, so its date is hidden, and the tag
		// shows the male drawable, compared by constant state because each getDrawable returns a
		// new instance.
		View male = child(list, todayStar < other ? 3 : 1);
		assertEquals("甲", text(male, R.id.contact_name));
		assertEquals(View.GONE, male.findViewById(R.id.date).getVisibility());
		assertEquals(View.VISIBLE, male.findViewById(R.id.tag_icon).getVisibility());
		assertEquals(app.getResources().getDrawable(R.drawable.male).getConstantState(),
				((ImageView) male.findViewById(R.id.tag_icon)).getDrawable().getConstantState());

		// side bar: only the two stars show; with enough rows to scroll, touching the second jumps to its header
		ViewGroup bar = (ViewGroup) list.findViewById(R.id.layout_center);
		// Of the twelve side-bar children, only the signs that have contacts stay visible.
		int shown = 0;
		for (int i = 0; i < 12; i++) {
			shown += bar.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(2, shown);
		StarLuckDatabase db = new StarLuckDatabase(app);
		// Twenty more contacts go straight into the database, ten per star, and the update
		// broadcast makes the open list reload: 23 contacts plus 2 headers gives 25 rows.
		for (int i = 0; i < 20; i++) {
			ContactInfo c = new ContactInfo();
			c.name = "第" + i;
			c.starIndex = i < 10 ? todayStar : other;
			db.insertContact(c);
		}
		ManageContactActivity.sendUpdateBroadcast(app);
		idle();
		ListView lv = (ListView) list.findViewById(R.id.contact_list);
		assertEquals(25, lv.getCount());
		assertEquals(0, lv.getFirstVisiblePosition());
		// A down and an up at three quarters of the bar's height must scroll so the second header
		// is the first visible row; the extra rows make the list long enough to scroll at all.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 3 / 4f);
		touch(bar, MotionEvent.ACTION_UP, bar.getHeight() * 3 / 4f);
		idle();
		assertEquals(second, text(child(list, lv.getFirstVisiblePosition()), R.id.section));
	}

	/**
	 * Inserts a contact directly, bypassing the form, always with sex 女.
	 */
	static ContactInfo stored(StarLuckDatabase db, String name, String birth, int star, String phone) {
		ContactInfo c = new ContactInfo();
		c.name = name;
		c.birthDate = birth;
		c.starIndex = star;
		c.phone = phone;
		c.sex = "女";
		db.insertContact(c);
		return c;
	}

	/** Opens the detail screen by tapping list row i. */
	static ShowContactActivity open(ManageContactActivity list, int i) {
		// A row tap starts the detail screen for result with request code 101, and the detail is
		// built from that intent.
		child(list, i).performClick();
		IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(101, request.requestCode);
		return Robolectric.buildActivity(ShowContactActivity.class, request.intent).setup().get();
	}

	/**
	 * Reads item i of the most recently shown popup, whose content view holds the menu items as
	 * direct children.
	 */
	static TextView menuItem(int i) {
		return (TextView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(i);
	}

	@Test
	public void detailShowsValuesCallsAndTextsThenEditsAndDeletes() {
		StarLuckDatabase db = new StarLuckDatabase(app);
		// Stars 1 and 3 give rows header, first contact, header, second contact, so rows 1 and 3
		// are the two contacts; star 1 shows as 金牛座.
		stored(db, "丙", "1990-5-17", 1, "123");
		stored(db, "丁", "-", 3, "456;789");
		ManageContactActivity list = Robolectric.buildActivity(ManageContactActivity.class).setup().get();

		ShowContactActivity detail = open(list, 1);
		assertEquals("丙", text(detail.getWindow().getDecorView(), R.id.title_name));
		assertEquals("金牛座", text(detail.getWindow().getDecorView(), R.id.xingzuo));
		assertEquals("女", text(detail.getWindow().getDecorView(), R.id.sextext));
		assertEquals("1990-5-17", text(detail.getWindow().getDecorView(), R.id.title_birth));
		// With a phone stored, the find-phone icon is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.find_phone_icon).getVisibility());
		// one number: dial and text it at once
		detail.findViewById(R.id.title_phone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:123", dial.getDataString());
		detail.findViewById(R.id.title_msg).performClick();
		assertEquals("smsto:123", shadowOf(detail).getNextStartedActivity().getDataString());

		// two numbers: the phone picker asks first
		ShowContactActivity two = open(list, 3);
		// Numbers split on ';', so picker row 1 dials the second number, 789 (request 150), and
		// row 0 texts the first, 456 (request 151).
		two.findViewById(R.id.title_phone).performClick();
		answer(two, ChooseDlg.class, 150, row(1));
		assertEquals("tel:789", shadowOf(two).getNextStartedActivity().getDataString());
		two.findViewById(R.id.title_msg).performClick();
		answer(two, ChooseDlg.class, 151, row(0));
		assertEquals("smsto:456", shadowOf(two).getNextStartedActivity().getDataString());

		// edit from the menu: the new name is saved, the list reloads and the detail closes
		detail.findViewById(R.id.title_action_button).performClick();
		assertEquals("编辑", menuItem(0).getText().toString());
		// Menu item 0 opens the form for result with code 100, prefilled with the current name;
		// saving finishes the detail, the list shows the new name in the same row, and the birth
		// date is left as it was.
		menuItem(0).performClick();
		answer(detail, AddContactActivity.class, 100, new Act<AddContactActivity>() {
			public void on(AddContactActivity form) {
				assertEquals("丙", ((EditText) form.findViewById(R.id.name_edit)).getText().toString());
				((EditText) form.findViewById(R.id.name_edit)).setText("丙二");
				form.findViewById(R.id.save_button).performClick();
			}
		});
		assertTrue(detail.isFinishing());
		assertEquals("丙二", text(child(list, 1), R.id.contact_name));
		assertEquals("1990-5-17", ((ContactInfo) db.getAllContacts().get(0)).birthDate);

		// delete asks first; cancelling keeps the row, confirming removes it
		ShowContactActivity again = open(list, 1);
		again.findViewById(R.id.title_action_button).performClick();
		// Menu item 1 asks through TipDlg (request 152); its left button keeps the contact and the
		// popup is closed.
		menuItem(1).performClick();
		answer(again, TipDlg.class, 152, new Act<TipDlg>() {
			public void on(TipDlg tip) {
				tip.findViewById(R.id.dlg_left_btn).performClick();
			}
		});
		assertFalse(again.isFinishing());
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
		assertEquals(2, db.getAllContacts().size());
		again.findViewById(R.id.title_action_button).performClick();
		menuItem(1).performClick();
		answer(again, TipDlg.class, 152, new Act<TipDlg>() {
			public void on(TipDlg tip) {
				assertEquals(tip.getString(R.string.del_confirm), text(tip.getWindow().getDecorView(), R.id.dlg_msg_text));
				tip.findViewById(R.id.dlg_right_btn).performClick();
			}
		});
		// The right button deletes: the detail finishes, one contact remains, and the list falls
		// to one header plus one row.
		assertTrue(again.isFinishing());
		ArrayList left = db.getAllContacts();
		assertEquals(1, left.size());
		assertEquals("丁", ((ContactInfo) left.get(0)).name);
		assertEquals(2, ((ListView) list.findViewById(R.id.contact_list)).getCount());
	}

	@Test
	public void detailWithoutContactCloses() {
		// Built with no contact extra, the detail finishes during creation.
		ShowContactActivity detail = Robolectric.buildActivity(ShowContactActivity.class).setup().get();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void contactWithoutPhoneShowsAddIconsThatOpenTheEditor() {
		stored(new StarLuckDatabase(app), "戊", "-", 0, "");
		ManageContactActivity list = Robolectric.buildActivity(ManageContactActivity.class).setup().get();
		ShowContactActivity detail = open(list, 1);
		// An empty phone hides the phone row and shows the add icons; the mail icon opens the form
		// for result in editcontact mode.
		assertEquals(View.GONE, detail.findViewById(R.id.title_phone).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.find_phone_icon).getVisibility());
		detail.findViewById(R.id.find_mail_icon).performClick();
		IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(AddContactActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals("editcontact", edit.intent.getStringExtra("mode"));
	}

	/** Lets the wheels' scroll animation run to its end on a stepped clock. */
	static void settle() {
		// Each step moves the clock 20 ms and runs at most one pending task, covering two seconds
		// of animation; a scroll longer than that would leave the wheels short of their end.
		for (int i = 0; i < 100; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	@Test
	public void datePickerButtonsStepTheWheelsAndMonthAndDayWrap() {
		// From 1999-12-31: year up gives 2000-12-31, month up wraps December to January without
		// touching the year, day up wraps 31 to 1, and two day downs wrap back to 31 then 30, so
		// OK returns 2000-1-30 with no zero padding.
		Intent intent = new Intent(app, ChooseDateDlg.class).putExtra("time", "1999-12-31");
		ChooseDateDlg dlg = Robolectric.buildActivity(ChooseDateDlg.class, intent).setup().get();
		dlg.findViewById(R.id.year_plus_button).performClick();
		settle();
		dlg.findViewById(R.id.month_plus_button).performClick();
		settle();
		dlg.findViewById(R.id.day_plus_button).performClick();
		settle();
		dlg.findViewById(R.id.day_minus_button).performClick();
		settle();
		dlg.findViewById(R.id.day_minus_button).performClick();
		settle();
		dlg.findViewById(R.id.ok_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(dlg).getResultCode());
		assertEquals("2000-1-30", shadowOf(dlg).getResultIntent().getStringExtra("data"));

		// cancel answers nothing
		ChooseDateDlg cancelled = Robolectric.buildActivity(ChooseDateDlg.class, intent).setup().get();
		cancelled.findViewById(R.id.cancel_button).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
	}

	@Test
	public void contactsKeepTheirOwnPhotosThroughAParcel() {
		ContactInfo a = new ContactInfo(), b = new ContactInfo();
		a.name = "甲";
		a.starIndex = 1;
		a.photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		b.name = "乙";
		b.starIndex = 2;
		// Two contacts go into one parcel back to back, the first with a 4×4 bitmap and the second
		// without; after rewinding, the second must read back with no photo and its own name and
		// star, which holds only if each contact writes and reads the same fields.
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(a, 0);
		parcel.writeParcelable(b, 0);
		parcel.setDataPosition(0);
		ContactInfo readA = parcel.readParcelable(ContactInfo.class.getClassLoader());
		ContactInfo readB = parcel.readParcelable(ContactInfo.class.getClassLoader());
		assertNotNull(readA.photo);
		assertNull(readB.photo);
		assertEquals("乙", readB.name);
		assertEquals(2, readB.starIndex.intValue());
	}

	@Test
	public void dateWheelNarrowerThanItsPaddingDraws() {
		// Laid out 10 pixels wide and 300 high; the test passes as long as measuring, layout and
		// drawing throw nothing.
		WheelView wheel = new WheelView(app);
		wheel.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 10, 300);
		wheel.draw(new Canvas(Bitmap.createBitmap(10, 300, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void birthdayGivesItsStarAtTheBoundaries() {
		// Each case is month, day and expected sign index, taken on both sides of each boundary;
		// e.g. 12-21 gives 8 and 12-22 gives 9, and 1-19 still gives 9, so the range wraps across
		// the year end. The assertion message names the failing month-day.
		int[][] cases = { { 3, 21, 0 }, { 4, 19, 0 }, { 4, 20, 1 }, { 6, 21, 2 }, { 6, 22, 3 }, { 12, 21, 8 },
				{ 12, 22, 9 }, { 1, 19, 9 }, { 1, 20, 10 }, { 2, 18, 10 }, { 2, 19, 11 }, { 3, 20, 11 } };
		for (int[] c : cases) {
			assertEquals(c[0] + "-" + c[1], c[2], app.getZodiacIndex(c[0], c[1]));
		}
	}
}
