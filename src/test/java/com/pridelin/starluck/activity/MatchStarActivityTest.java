/*
 * Checks the sign matching screens against the bundled match database: MatchStarActivity reached
 * from the contacts screen, MatchingActivity and ViewcharacterActivity reached from a contact's
 * detail, and the database queries themselves. Signs are chosen through ChooseStarDlg via pick,
 * and the user's own star and sex come from preferences written with StarUtils before a screen is
 * built, which decides between the plain sign table and the male/female table. Starting these
 * screens copies match.db into the files folder, so the last tests read that copy directly or make
 * it impossible to write.
 */
package com.pridelin.starluck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;
import com.pridelin.starluck.TestSupport;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.database.StarLuckDatabase;
import com.pridelin.starluck.member.ContactInfo;
import com.pridelin.starluck.member.MathingInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** Star match, contact match and sign character, driven through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class MatchStarActivityTest {

	@Before
	public void setUp() {
		TestSupport.hostQuirk();
	}

	/** Opens the sign chooser the activity asked for, taps sign 'position' there and hands the pick back. */
	static void pick(Activity activity, int position) {
		// Unlike the contact tests, the request code is not checked; the chooser is built from the
		// request and its result handed back with no looper idle.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		ChooseStarDlg dlg = Robolectric.buildActivity(ChooseStarDlg.class, request).setup().get();
		ListView list = (ListView) dlg.findViewById(R.id.star_listview);
		list.performItemClick(null, position, position);
		shadowOf(activity).receiveResult(request, shadowOf(dlg).getResultCode(), shadowOf(dlg).getResultIntent());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static float rating(Activity a, int id) {
		return ((RatingBar) a.findViewById(id)).getRating();
	}

	/** Item i of the popup menu that is showing. */
	static TextView menuItem(int i) {
		return (TextView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(i);
	}

	/**
	 * The right title button of the contacts screen starts the star match screen with a plain
	 * start.
	 */
	static Activity startMatchStar() {
		ManageContactActivity contacts = Robolectric.buildActivity(ManageContactActivity.class).setup().get();
		contacts.findViewById(R.id.layout_right).performClick();
		Intent intent = shadowOf(contacts).getNextStartedActivity();
		return Robolectric.buildActivity(MatchStarActivity.class, intent).setup().get();
	}

	@Test
	public void starMatchShowsPlainTableAndFollowsPicks() {
		Activity a = startMatchStar();
		// Starting the screen leaves match.db in the files folder; with no stored star both sides
		// show index 0, 白羊座, whose match with itself scores 90.
		assertTrue(new File(a.getFilesDir(), "match.db").isFile());
		assertEquals("白羊座vs白羊座", text(a, R.id.pair_title));
		assertEquals("白羊座与白羊座 配对指数90", text(a, R.id.match_title));

		a.findViewById(R.id.hisSelectStar).performClick();
		// Position 1 for the other side gives 金牛座; in the plain table that pair scores 55, its
		// first two ratings are 3 and 2, and the first label is 学业工作.
		pick(a, 1);
		assertEquals("白羊座vs金牛座", text(a, R.id.pair_title));
		assertEquals("金牛座", text(a, R.id.hisSelectStar));
		assertEquals("白羊座与金牛座 配对指数55", text(a, R.id.match_title));
		assertEquals("学业工作", text(a, R.id.label_first));
		assertEquals(3f, rating(a, R.id.rating_first), 0);
		assertEquals(2f, rating(a, R.id.rating_second), 0);
		assertEquals("白羊座与金牛座：火象与土象性格差异较大，多些包容和沟通会更好。", text(a, R.id.description_detail));

		a.findViewById(R.id.mySelectStar).performClick();
		// Changing my own side to position 4 gives 狮子座; the description keeps the same element
		// text and only the sign names change.
		pick(a, 4);
		assertEquals("狮子座vs金牛座", text(a, R.id.pair_title));
		assertEquals("狮子座与金牛座：火象与土象性格差异较大，多些包容和沟通会更好。", text(a, R.id.description_detail));

		a.findViewById(R.id.title_btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void sexTableAndMenuOrders() {
		// A stored sex of 男 switches to the sex table: my side takes the male form and the other
		// side the female form, and the first label becomes 亲子.
		StarUtils.putPrefString(RuntimeEnvironment.getApplication(), "mysex_version2", "男");
		Activity a = startMatchStar();
		assertEquals("白羊男vs白羊女", text(a, R.id.pair_title));
		assertEquals("亲子", text(a, R.id.label_first));
		a.findViewById(R.id.hisSelectStar).performClick();
		pick(a, 6);
		assertEquals("白羊男vs天秤女", text(a, R.id.pair_title));
		assertEquals("天秤女", text(a, R.id.hisSelectStar));
		assertEquals("白羊男与天秤女 配对指数75", text(a, R.id.match_title));

		// the menu's second item: the pair the other way round, male side first
		a.findViewById(R.id.myStarImageView).performClick();
		// The menu on my star offers the plain pair and the swapped sex pair; choosing the swapped
		// item makes 天秤 the male side and 白羊 the female side, which also scores 75.
		assertEquals("白羊座vs天秤座", menuItem(0).getText().toString());
		assertEquals("天秤男vs白羊女", menuItem(1).getText().toString());
		menuItem(1).performClick();
		assertEquals("天秤男vs白羊女", text(a, R.id.pair_title));
		assertEquals("天秤男与白羊女 配对指数75", text(a, R.id.match_title));

		// the first item: both signs without sexes, plain table
		a.findViewById(R.id.myStarImageView).performClick();
		// After the swap the plain item keeps the swapped order, so 天秤座 leads, scoring 70.
		menuItem(0).performClick();
		assertEquals("天秤座与白羊座 配对指数70", text(a, R.id.match_title));
		assertEquals("学业工作", text(a, R.id.label_first));
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void taiwanShowsTraditionalNamesAndText() {
		Activity a = startMatchStar();
		assertEquals("牡羊座vs牡羊座", text(a, R.id.pair_title));
		a.findViewById(R.id.hisSelectStar).performClick();
		pick(a, 2);
		assertEquals("牡羊座vs雙子座", text(a, R.id.pair_title));
		assertEquals("牡羊座與雙子座：火象與風象互相成就，相處輕鬆愉快。", text(a, R.id.description_detail));
	}

	@Test
	public void contactDetailOpensContactMatchAndCharacter() {
		// My star 6 and sex 女 are stored before the detail opens; the contact is star 1 and male,
		// so the match screen puts the contact first as 金牛男 against my 天秤女, scoring 55.
		StarUtils.putPrefInt(RuntimeEnvironment.getApplication(), "mystar_version2", 6);
		StarUtils.putPrefString(RuntimeEnvironment.getApplication(), "mysex_version2", "女");
		ContactInfo contact = new ContactInfo();
		contact.name = "小明";
		contact.starIndex = 1;
		contact.sex = "男";
		contact.birthDate = "1990-05-01";
		contact.phone = "13800000000";
		contact.id = "1";
		Intent show = new Intent(RuntimeEnvironment.getApplication(), ShowContactActivity.class).putExtra("contact", contact);
		Activity detail = Robolectric.buildActivity(ShowContactActivity.class, show).setup().get();

		detail.findViewById(R.id.change_star_row).performClick();
		Activity m = Robolectric.buildActivity(MatchingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("金牛男vs天秤女", text(m, R.id.match_title));
		assertEquals("金牛男与天秤女 配对指数55", text(m, R.id.matching_summary));
		assertTrue(text(m, R.id.matching_text).startsWith("金牛男与天秤女："));
		m.findViewById(R.id.hisSelectStar).performClick();
		pick(m, 3);
		assertEquals("金牛男vs巨蟹女", text(m, R.id.match_title));
		// Menu item 1 swaps the sexes, making the picked 巨蟹 the male side and the contact's sign
		// the female side.
		m.findViewById(R.id.myStarImageView).performClick();
		menuItem(1).performClick();
		assertEquals("巨蟹男vs金牛女", text(m, R.id.match_title));
		assertTrue(text(m, R.id.matching_text).startsWith("巨蟹男与金牛女："));

		// The edit row opens the character screen for the contact's sign; both the layout and
		// character_button close it.
		detail.findViewById(R.id.edit_row).performClick();
		Activity c = Robolectric.buildActivity(ViewcharacterActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("金牛座性格", text(c, R.id.character_title));
		assertEquals("金牛座属土象星座，踏实稳重，重视安全感。", text(c, R.id.mach_content));
		c.findViewById(R.id.layout).performClick();
		assertTrue(c.isFinishing());
		detail.findViewById(R.id.edit_row).performClick();
		c = Robolectric.buildActivity(ViewcharacterActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		c.findViewById(R.id.character_button).performClick();
		assertTrue(c.isFinishing());

		// a contact with no sex gets the plain match of the two signs
		contact.sex = null;
		// With no sex on the contact the plain table is used and my own sign leads, the reverse of
		// the sexed order.
		detail = Robolectric.buildActivity(ShowContactActivity.class, show.putExtra("contact", contact)).setup().get();
		detail.findViewById(R.id.change_star_row).performClick();
		m = Robolectric.buildActivity(MatchingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("天秤座vs金牛座", text(m, R.id.match_title));
	}

	@Test
	public void characterScreenClosesWhenTheDatabaseCannotBeCopied() throws Exception {
		// a plain file where the files folder belongs: the copy cannot be written
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		assertTrue(files.delete() && files.createNewFile());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewcharacterActivity.class).putExtra("star", "金牛座");
		Activity c = Robolectric.buildActivity(ViewcharacterActivity.class, intent).setup().get();
		c.findViewById(R.id.layout).performClick();
		assertTrue(c.isFinishing());
	}

	/** The bundled database answers every sign, every ordered pair and every male/female pair. */
	@Test
	public void matchDatabaseCoversAllSignsAndPairs() {
		// Building the screen copies the database; each query below gets its own SQLiteDatabase
		// opened on that copy.
		Activity a = Robolectric.buildActivity(MatchStarActivity.class).setup().get();
		File db = new File(a.getFilesDir(), "match.db");
		for (int i = 0; i < 12; i++) {
			String name = MyApplication.getInstance().getSignName(i);
			// For every sign the character text starts with its name; for all 144 ordered pairs
			// the plain text starts with the two names joined by 与, with friendship at least 1 and
			// marriage at most 5.
			assertTrue(name, StarLuckDatabase.queryCharacterLanguage(name, SQLiteDatabase.openOrCreateDatabase(db, null)).startsWith(name));
			for (int j = 0; j < 12; j++) {
				String other = MyApplication.getInstance().getSignName(j);
				MathingInfo info = StarLuckDatabase.queryMatching(i, j, new MathingInfo(), SQLiteDatabase.openOrCreateDatabase(db, null));
				assertTrue(info.zhLanguage, info.zhLanguage.startsWith(name + "与" + other));
				assertTrue(info.friendship >= 1 && info.marriage <= 5);
				// The sex-pair text is expected to start with the first sign's male form and the
				// second's female form, built by replacing 座: 白羊座 and 金牛座 give 白羊男与金牛女.
				info = StarLuckDatabase.queryMatching2(i, j, "男", "女", new MathingInfo(), SQLiteDatabase.openOrCreateDatabase(db, null));
				assertTrue(info.zhLanguage2, info.zhLanguage2.startsWith(name.replace("座", "男与") + other.replace("座", "女")));
			}
		}
	}
}
