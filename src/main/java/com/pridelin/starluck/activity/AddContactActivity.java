/*
 * Screen for adding a contact, or for editing one passed in the Intent. launch and launchEdit set
 * the mode extra, and onCreate reads it; in edit mode it fills the fields from the parcelled
 * ContactInfo. Birthday, sign and sex are chosen in separate picker activities whose results come
 * back through onActivityResult and update birth, starIndex, sexIndex and sex. Name and phone are
 * read from the edit boxes only when saving. Saving requires a sign, writes through
 * StarLuckDatabase (update by id, or insert), broadcasts the change, returns RESULT_OK and
 * finishes.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;
import com.pridelin.starluck.ZodiacInfo;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.database.StarLuckDatabase;
import com.pridelin.starluck.member.ContactInfo;

import java.util.Arrays;

/**
 * 添加或编辑联系人：姓名、生日、星座、性别、电话。保存后写入数据库并发送"update_contact"广播
 */
public class AddContactActivity extends Activity implements View.OnClickListener {
    TextView titleText;
    Button backButton;
    Button saveButton;
    EditText nameEdit;
    TextView birthText;
    TextView starText;
    TextView sexText;
    EditText phoneEdit;

    StarLuckDatabase contactDao;
    ContactInfo contact;
    boolean isEdit;
    /**
     * birth and sex mirror the contact until a picker changes them, and save writes back these
     * values rather than the text views.
     */
    String birth;
    String sex;
    /**
     * -1 means nothing chosen yet. starIndex must be set before save, while sexIndex only travels
     * to the sex picker.
     */
    int starIndex = -1;
    int sexIndex = -1;

    /**
     * onActivityResult routes results by these codes: 102 for the date, 100 for the sign, 103 for
     * the sex.
     */
    final int REQUEST_STAR = 100;
    final int REQUEST_DATE = 102;
    final int REQUEST_SEX = 103;

    /**
     * Starts the screen without asking for a result.
     */
    public static void launch(Activity caller, String mode) {
        Intent intent = new Intent();
        intent.setClass(caller, AddContactActivity.class);
        intent.putExtra("mode", mode);
        caller.startActivity(intent);
    }

    /**
     * 100 is the request ShowContactActivity answers by closing itself once the edit is saved.
     */
    public static void launchEdit(Activity caller, String mode, ContactInfo contact) {
        Intent intent = new Intent();
        intent.setClass(caller, AddContactActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("contact", contact);
        caller.startActivityForResult(intent, 100);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        contactDao = new StarLuckDatabase(this);

        titleText = (TextView) findViewById(R.id.title_text);
        backButton = (Button) findViewById(R.id.title_btn_back);
        saveButton = (Button) findViewById(R.id.save_button);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        birthText = (TextView) findViewById(R.id.birth_text);
        starText = (TextView) findViewById(R.id.star_text);
        sexText = (TextView) findViewById(R.id.sex_text);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);

        // Only the exact string "editcontact" turns on edit mode; a null or any other mode adds a
        // new contact.
        isEdit = "editcontact".equals(getIntent().getStringExtra("mode"));
        if (isEdit) {
            // Edit mode needs the "contact" extra, because its fields are read straight away.
            contact = getIntent().getParcelableExtra("contact");
            titleText.setText(R.string.edit_contact);
            nameEdit.setText(contact.name);
            phoneEdit.setText(contact.phone);
            starIndex = contact.starIndex;
            showStar();
            // indexOf gives -1 when the stored sex is not one of the R.array.sexs strings, which
            // leaves sexIndex unset.
            sexIndex = Arrays.asList(getResources().getStringArray(R.array.sexs)).indexOf(contact.sex);
            sexText.setText(contact.sex);
            birthText.setText(contact.birthDate);
        } else {
            contact = new ContactInfo();
            titleText.setText(R.string.add_contact);
        }
        // Copied after both branches, so a new contact starts from ContactInfo's default values.
        birth = contact.birthDate;
        sex = contact.sex;

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        findViewById(R.id.birth_layout).setOnClickListener(this);
        findViewById(R.id.star_layout).setOnClickListener(this);
        findViewById(R.id.sex_layout).setOnClickListener(this);
    }

    /**
     * starIndex must be a valid index into the application's zodiac list. The traditional name is
     * used when isTaiwanLocale() is true, and "座" is appended.
     */
    private void showStar() {
        ZodiacInfo zodiac = (ZodiacInfo) MyApplication.getInstance().getZodiacs().get(starIndex);
        starText.setText((StarUtils.isTaiwanLocale() ? zodiac.traditionalName : zodiac.name) + "座");
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.birth_layout:
                // "-" means no birthday yet: the wheels then start on today.
                ChooseDateDlg.startChooseDate(this, "-".equals(birth)
                        ? StarUtils.formatDate(System.currentTimeMillis()) : birth);
                break;
            case R.id.star_layout:
                ChooseDlg.launchStarPicker(this, starIndex);
                break;
            case R.id.sex_layout:
                ChooseDlg.launchSexPicker(this, sexIndex);
                break;
            case R.id.save_button:
                // The name is trimmed but may be empty; only the sign is required.
                String name = nameEdit.getText().toString().trim();
                // The star is the list's group and the index into the star list, so it is needed.
                if (starIndex == -1) {
                    Toast.makeText(this, R.string.chooseonestart, Toast.LENGTH_SHORT).show();
                    break;
                }
                contact.name = name;
                contact.birthDate = birth;
                contact.starIndex = starIndex;
                contact.sex = sex;
                contact.phone = phoneEdit.getText().toString().trim();
                // Edit mode updates the row with contact.id, and add mode inserts a new row.
                if (isEdit) {
                    contactDao.updateContact(contact, contact.id);
                } else {
                    contactDao.insertContact(contact);
                }
                // The broadcast lets listening screens reload before this one closes, and
                // RESULT_OK tells a launchEdit caller that the save happened.
                ManageContactActivity.sendUpdateBroadcast(this);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.title_btn_back:
                // Back closes without saving, without broadcasting and without setting a result,
                // so the caller sees RESULT_CANCELED.
                finish();
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result changes nothing.
        if (resultCode != RESULT_OK || data == null) return;

        if (requestCode == REQUEST_DATE) {
            // The date comes as year-month-day; the birthday also gives the star.
            birth = data.getStringExtra("data");
            birthText.setText(birth);
            // For "1990-3-21" the parts are "1990", "3" and "21", so getZodiacIndex gets month 3
            // and day 21. A picked date replaces any sign chosen earlier.
            String[] parts = birth.split("-");
            starIndex = MyApplication.getInstance().getZodiacIndex(
                    Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            showStar();
        } else if (requestCode == REQUEST_STAR) {
            // Picking the sign directly leaves birth as it was.
            starIndex = data.getIntExtra("intent_star_index", -1);
            showStar();
        } else if (requestCode == REQUEST_SEX) {
            sexIndex = data.getIntExtra("intent_sex_index", -1);
            sex = data.getStringExtra("intent_sex");
            sexText.setText(sex);
        }
    }

    protected void onPause() {
        super.onPause();
        // Pauses the analytics session in step with the activity.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        // The resume call is wrapped so that an exception from the analytics agent cannot stop the
        // screen from resuming.
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }
}
