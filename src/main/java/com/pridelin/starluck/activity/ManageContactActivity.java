/*
 * Shows the stored contacts in a list grouped by star, with iconsView holding the section list of
 * star indexes. onCreate reads the contacts from StarLuckDatabase through buildContactList, gives
 * them to a ManageContactAdapter and wires the left layout, the right layout and iconsView to
 * their listeners. A receiver for the "update_contact" action is registered in onCreate and
 * unregistered in onDestroy, and sendUpdateBroadcast is the shown way to emit that action.
 * refreshContacts rebuilds the adapter data from the database and then broadcasts
 * "star_updatecontact".
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;
import com.pridelin.starluck.control.VIconsView;
import com.pridelin.starluck.database.StarLuckDatabase;
import com.pridelin.starluck.member.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ManageContactActivity extends Activity {
    StarLuckDatabase contactDao;
    Activity activity;
    ArrayList starList;
    ArrayList contacts;
    ManageContactAdapter adapter;
    ListView contactList;

    LinearLayout leftLayout;
    LinearLayout rightLayout;
    int selectedIndex;
    String selectedName;
    MyApplication app;
    ContactUpdateReceiver receiver;
    VIconsView iconsView;
    int myStarIndex;
    String mySex;

    /**
     * Sorts the stored contacts and inserts a header entry before each group of the same star.
     */
    final ArrayList buildContactList() {
        // Holds the star index of the previous entry. Starting at -1 makes the first contact
        // always open a section, as long as no starIndex is -1.
        int lastStarIndex;
        // Stays null when the database returns no contacts, so the adapter is then given null
        // rather than an empty list.
        ArrayList result = null;
        ArrayList allContacts = this.contactDao.getAllContacts();
        ArrayList sections = new ArrayList();
        if ((allContacts == null) || (allContacts.size() == 0)) {
            // The empty section list is still passed, so iconsView drops any sections from an
            // earlier build.
            this.iconsView.setSectionList(sections);
        } else {
            // A header goes in wherever starIndex differs from the previous entry, so each star gets
            // one section only if this sort puts equal star indexes next to each other.
            Collections.sort(allContacts, new ContactComparator(this));
            ArrayList grouped = new ArrayList();
            lastStarIndex = -1;
            Iterator iterator = allContacts.iterator();
            while (iterator.hasNext()) {
                ContactInfo info = (ContactInfo) iterator.next();
                if (lastStarIndex != info.starIndex) {
                    lastStarIndex = info.starIndex;
                    // The header is a bare ContactInfo marked by isHeader = true and carrying only
                    // the section's starIndex. Example: [2, 2, 5] gives [header 2, c, c, header 5,
                    // c] and sections [2, 5].
                    ContactInfo header = new ContactInfo();
                    header.isHeader = true;
                    header.starIndex = info.starIndex;
                    sections.add(Integer.valueOf(info.starIndex));
                    grouped.add(header);
                }
                grouped.add(info);
            }
            this.iconsView.setSectionList(sections);
            result = grouped;
        }
        return result;
    }

    /**
     * ShowContactActivity calls this after deleting a contact, and this activity's receiver is
     * registered for the same action string.
     */
    public static void sendUpdateBroadcast(Context context) {
        context.sendBroadcast(new Intent("update_contact"));
    }

    /**
     * Static and given the activity explicitly. It rebuilds the data from the database, sets the
     * adapter on the list again, and only then tells other listeners through "star_updatecontact".
     */
    static void refreshContacts(ManageContactActivity target) {
        target.adapter.setContacts(target.buildContactList());
        target.contactList.setAdapter(target.adapter);
        Intent intent = new Intent();
        intent.setAction("star_updatecontact");
        target.activity.sendBroadcast(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_manage_contact);
        // Format value 1 is PixelFormat.RGBA_8888, the constant ShowContactActivity names
        // directly.
        getWindow().setFormat(1);
        this.activity = this;
        this.app = MyApplication.getInstance();
        this.contactDao = new StarLuckDatabase(this.activity);
        this.starList = MyApplication.getInstance().getZodiacs();
        this.contacts = new ArrayList();
        this.contactList = ((ListView) findViewById(R.id.contact_list));
        this.leftLayout = ((LinearLayout) findViewById(R.id.layout_left));
        this.iconsView = ((VIconsView) findViewById(R.id.layout_center));
        this.rightLayout = ((LinearLayout) findViewById(R.id.layout_right));
        TextView emptyView = new TextView(this);
        // -1 is MATCH_PARENT for both sides. The setTextSize unit 2 is TypedValue.COMPLEX_UNIT_SP,
        // and gravity 17 is Gravity.CENTER.
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        emptyView.setText(getString(R.string.no_contact));
        emptyView.setTextSize(2, 22.0f);
        emptyView.setGravity(17);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) this.contactList.getParent()).addView(emptyView);
        this.contactList.setEmptyView(emptyView);
        this.adapter = new ManageContactAdapter(this, this.activity);
        // buildContactList uses contactDao and iconsView, so both must be assigned above before
        // this call.
        this.adapter.setContacts(buildContactList());
        this.contactList.setAdapter(this.adapter);
        this.leftLayout.setOnClickListener(new AddContactClickListener(this));
        this.rightLayout.setOnClickListener(new MatchStarClickListener(this));
        this.iconsView.setListView(this.contactList);
        this.iconsView.setListener(new SelectListener(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_contact");
        this.receiver = new ContactUpdateReceiver(this);
        // Must stay paired with unregisterReceiver in onDestroy, which throws
        // IllegalArgumentException for a receiver that was never registered.
        registerReceiver(receiver, filter);
    }

    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so Activity's own key handling is
        // skipped and the event is reported as not consumed.
        return false;
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        try {
            // An exception from the analytics call is swallowed so that it cannot stop the
            // activity from resuming.
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }
}
