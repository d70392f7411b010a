/*
 * Shows one contact passed as the Parcelable extra "contact": name, star, sex, birth date and
 * photo, plus a mark when the birthday is today. One ShowContactClickListener serves the title
 * button, the contact buttons, the add icons and the edit and change-star rows. showPopupMenu
 * builds the edit and delete menu around ShowContactEditListener and ShowContactTipListener. In
 * onActivityResult, request 100 closes this screen with RESULT_OK, requests 150 and 151 dial or
 * text the number in the "intent_star" extra, and 152 deletes the contact and broadcasts the
 * change. The popup is dismissed in both onStop and onDestroy.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;
import com.pridelin.starluck.ZodiacInfo;
import com.pridelin.starluck.control.ActionItem;
import com.pridelin.starluck.control.ActionPopup;
import com.pridelin.starluck.control.Logger;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.database.StarLuckDatabase;
import com.pridelin.starluck.member.ContactInfo;

public class ShowContactActivity extends Activity {
    Button actionButton;
    ImageButton callButton;
    ImageButton smsButton;
    ImageButton mailButton;

    ImageView photoView;
    TextView nameText;
    TextView starText;
    TextView sexText;
    TextView birthText;

    ImageView addCallIcon;
    ImageView addMailIcon;

    LinearLayout starRow;
    LinearLayout editRow;
    LinearLayout changeStarRow;
    ImageView luckyMark;

    Activity activity;

    ContactInfo contact;
    StarLuckDatabase contactDao;
    ActionPopup popupMenu;
    String starSign;
    int starIndex;

    final int REQUEST_CALL_PHONE = 150;
    final int REQUEST_SEND_SMS = 151;
    /**
     * Equals the request code TipDlg.startDeleteConfirm uses, so confirming that dialog reaches
     * the delete branch.
     */
    final int REQUEST_DELETE = 152;


    /**
     * Uses startActivity, so the caller gets no result back, unlike startForResult.
     */
    public static void startForUpdate(Activity caller, ContactInfo contact) {
        Intent intent = new Intent();
        intent.setClass(caller, ShowContactActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("update", true);
        caller.startActivity(intent);
    }

    /**
     * eventId comes back to the caller's onActivityResult. RESULT_OK is set only after a delete or
     * after request 100.
     */
    public static void startForResult(Activity caller, ContactInfo contact, int eventId) {
        Intent intent = new Intent();
        intent.setClass(caller, ShowContactActivity.class);
        intent.putExtra("contact", contact);
        caller.startActivityForResult(intent, eventId);
    }

    /**
     * Static and given the activity explicitly. Each call builds a new ActionPopup and overwrites
     * popupMenu, so onStop and onDestroy dismiss only the latest one.
     */
    static void showPopupMenu(ShowContactActivity showActivity, View anchor) {
        ActionItem editItem = new ActionItem();
        editItem.setTitle(showActivity.getString(R.string.menu_edit));
        editItem.setOnClickListener(new ShowContactEditListener(showActivity));
        ActionItem deleteItem = new ActionItem();
        deleteItem.setTitle(showActivity.getString(R.string.menu_delete));
        deleteItem.setOnClickListener(new ShowContactTipListener(showActivity));
        showActivity.popupMenu = new ActionPopup(anchor);
        showActivity.popupMenu.addActionItem(editItem);
        showActivity.popupMenu.addActionItem(deleteItem);
        showActivity.popupMenu.show(Boolean.valueOf(false));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every branch below needs RESULT_OK. The 150 and 151 branches read the extra without a
        // null check, so those children must return a data intent.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 100) {
            // Any child that returns RESULT_OK for request 100 closes this screen too, passing
            // RESULT_OK on to the caller.
            this.setResult(RESULT_OK);
            this.finish();

        } else if (requestCode == REQUEST_CALL_PHONE) {
            Logger.log("star", "choose:" + intent.getStringExtra("intent_star"));
            StarUtils.dialPhone(this.activity, intent.getStringExtra("intent_star"));
        } else if (requestCode == REQUEST_SEND_SMS) {
            StarUtils.sendSms(this.activity, intent.getStringExtra("intent_star"), "");
        } else if (requestCode == REQUEST_DELETE) {
            // The contact is deleted by its id field. The broadcast then makes
            // ManageContactActivity rebuild its list.
            contactDao.deleteContact(contact.id);
            ManageContactActivity.sendUpdateBroadcast(activity);
            // The result is set before finish so that a caller using startForResult sees
            // RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that it applies to the inflated layout.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.activity_contact_detail);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        activity = this;

        Intent intent = getIntent();
        if (intent != null) {
            contact = intent.getParcelableExtra("contact");
        }
        if (contact == null) {
            finish();
            // The return stops the view setup below from dereferencing a null contact.
            return;
        }

        actionButton = (Button) findViewById(R.id.title_action_button);
        birthText = (TextView) findViewById(R.id.title_birth);
        luckyMark = (ImageView) findViewById(R.id.i_mark);
        nameText = (TextView) findViewById(R.id.title_name);

        smsButton = (ImageButton) findViewById(R.id.title_msg);
        callButton = (ImageButton) findViewById(R.id.title_phone);
        mailButton = (ImageButton) findViewById(R.id.title_email);
        photoView = (ImageView) findViewById(R.id.photo_view);
        starText = (TextView) findViewById(R.id.xingzuo);
        sexText = (TextView) findViewById(R.id.sextext);

        addCallIcon = (ImageView) findViewById(R.id.find_phone_icon);
        addMailIcon = (ImageView) findViewById(R.id.find_mail_icon);

        starRow = (LinearLayout) findViewById(R.id.star_row);
        editRow = (LinearLayout) findViewById(R.id.edit_row);
        changeStarRow = (LinearLayout) findViewById(R.id.change_star_row);

        contactDao = new StarLuckDatabase(this.activity);
        ContactInfo contactinfo = this.contact;
        nameText.setText(contactinfo.name);
        // starIndex is used as the index into getZodiacs(), so it must lie in 0..size-1.
        int contactStar = contactinfo.starIndex;
        // An index outside the list throws IndexOutOfBoundsException here, before any text is
        // shown.
        ZodiacInfo zodiac = (ZodiacInfo) MyApplication.getInstance().getZodiacs().get(contactStar);
        if (StarUtils.isTaiwanLocale()) {
            starText.setText(zodiac.traditionalName + "座");
        } else {
            starText.setText(zodiac.name + "座");
        }
        String sexstring = contactinfo.sex;
        Log.d("jdoe 123", "sexstring=" + sexstring);
        // An empty or null sex shows the chooseonestart prompt instead of a blank.
        if (TextUtils.isEmpty(sexstring)) {
            sexText.setText(R.string.chooseonestart);
        } else {
            sexText.setText(sexstring);
        }
        birthText.setText(contactinfo.birthDate);

        // the mark is shown when the birthday (part after the first "-") is today
        if (contactinfo.birthDate.substring(contactinfo.birthDate.indexOf("-") + 1).equals(StarUtils.formatDate(System.currentTimeMillis()).substring(StarUtils.formatDate(System.currentTimeMillis()).indexOf("-") + 1))) {
            // Both sides keep the text after the first "-". A string with no "-" has indexOf -1,
            // so it is compared whole, and a null birthDate throws here.
            luckyMark.setVisibility(View.VISIBLE);
        } else {
            luckyMark.setVisibility(View.GONE);
        }
        // The Bitmap travels inside the parcelled ContactInfo, with no database lookup for the
        // photo.
        photoView.setImageBitmap(contactinfo.photo);

        ShowContactClickListener actionListener = new ShowContactClickListener(this);
        actionButton.setOnClickListener(actionListener);
        smsButton.setOnClickListener(actionListener);
        callButton.setOnClickListener(actionListener);
        mailButton.setOnClickListener(actionListener);
        addCallIcon.setOnClickListener(actionListener);
        addMailIcon.setOnClickListener(actionListener);
        editRow.setOnClickListener(actionListener);
        changeStarRow.setOnClickListener(actionListener);

        // With an empty phone field, the call, mail and SMS buttons are hidden and the two add
        // icons are shown instead.
        if (TextUtils.isEmpty(contactinfo.phone)) {
            callButton.setVisibility(View.GONE);
            mailButton.setVisibility(View.GONE);
            smsButton.setVisibility(View.GONE);
            addCallIcon.setVisibility(View.VISIBLE);
            addMailIcon.setVisibility(View.VISIBLE);
        } else {
            callButton.setVisibility(View.VISIBLE);
            mailButton.setVisibility(View.VISIBLE);
            smsButton.setVisibility(View.VISIBLE);
            addCallIcon.setVisibility(View.GONE);
            addMailIcon.setVisibility(View.GONE);
        }

        starSign = starText.getText().toString();
        // This is the user's own star from preferences, not the contact's. -1 means the user never
        // chose one.
        starIndex = StarUtils.getPrefInt(this.activity, "mystar_version2", -1);

        if(starIndex == -1 && starSign != null){
            // Without the user's own star, the change-star row is hidden.
            changeStarRow.setVisibility(View.GONE);
        }else if (starIndex != -1 && starSign == null){
            starRow.setVisibility(View.GONE);
        } else if (starIndex == -1 && starSign == null){
            starRow.setVisibility(View.GONE);
        }
        Logger.log("ShowContactActivity", "id:" + this.contact.id);
        Logger.log("ShowContactActivity", "name:" + this.contact.name);
        Logger.log("ShowContactActivity", "star:" + this.contact.starIndex);
        Logger.log("ShowContactActivity", "birth:" + this.contact.birthDate);
        Logger.log("ShowContactActivity", "sex:" + this.contact.sex);
    }

    protected void onDestroy() {
        // The null check is needed because popupMenu exists only after showPopupMenu has run.
        if (popupMenu != null) popupMenu.dismiss();
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }

    protected void onStop() {
        super.onStop();
        // Also dismissed on stop so the popup does not outlive the visible screen.
        if (popupMenu != null) popupMenu.dismiss();
    }
}
