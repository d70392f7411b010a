/*
 * Lets the user pick phone contacts, give each one a star sign, and save them. onCreate loads the
 * phone contacts from StarLuckDatabase, sorts them by ContactNameComparator and matches them by
 * phone number to contacts already stored, then attaches ImportContactAdapter with an empty-list
 * message. A star chosen in another screen comes back through onActivityResult and applies to the
 * row in pendingIndex. The enroll button first checks that every selected contact has a sign. It
 * then updates matched contacts, inserts the others, sends the update broadcast and closes.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;
import com.pridelin.starluck.ZodiacInfo;
import com.pridelin.starluck.database.StarLuckDatabase;
import com.pridelin.starluck.member.ContactInfo;
import com.pridelin.starluck.member.ContactItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImportContactActivity extends Activity implements View.OnClickListener {

	final int requestCode = 100;

	ListView contactList;
	TextView countText;
	ImageButton confirmButton;

	/**
	 * -1 means no star choice is pending. It goes back to -1 after every result, successful or
	 * not.
	 */
	int pendingIndex = -1;

	MyApplication app;
	Activity activity;
	StarLuckDatabase memberStore;

	Set selectedIds;
	List contacts;

	ImportContactAdapter contactAdapter;

	private final Comparator comparator = new ContactNameComparator(this);

    /**
     * Returns null when the application has no ZodiacInfo at that index.
     */
    private Drawable loadIcon(int index) {
    	ZodiacInfo info = (ZodiacInfo) app.getZodiacs().get(index);
    	return info == null ? null : info.scrollbarIcon;
    }

    private List loadContacts() {
    	Map populate = new HashMap();
    	populate = memberStore.getPhoneContactMap();

    	ArrayList<ContactItem> list = new ArrayList<ContactItem>();

        // A null map leaves an empty list, so the matching step below is skipped.
        if (populate != null) {
        	for (ContactItem item: (Collection<ContactItem>) populate.values())  list.add(item);
        	Collections.sort(list, comparator);
        }

		// Matches each phone contact to a stored contact whose phone equals the contact's
		// phone. The first match wins. A match gets an icon, and that icon later marks the row
		// as already stored.
		ArrayList<ContactInfo> infos = memberStore.getAllContacts();
    	if (infos != null && list.size() != 0) {
	        for (ContactItem item: list) {
	        	// Contacts without a phone number never match, so they stay new and are inserted
	        	// on save.
	        	if (!TextUtils.isEmpty(item.phone)) {
	        		for (ContactInfo info: infos) {
	        			if (!TextUtils.isEmpty(info.phone) && info.phone.equals(item.phone)) {
							item.icon = loadIcon(info.starIndex.intValue());
        					// id holds the stored row key that onClick later passes to
        					// updateContact. It must parse as an integer.
        					item.position = Integer.valueOf(info.id);
        					// Carries the stored sign and sex over, so the row starts with the
        					// existing choice.
        					item.starIndex = info.starIndex;
        					item.sex = info.sex;
	        				break;
	        			}
	        		}
	        	}

	        }
    	}

    	return list;
    }


    public static void start(Activity activity) {
    	activity.startActivity(new Intent(activity, ImportContactActivity.class));
    }

    @Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   		super.onActivityResult(requestCode, resultCode, data);
   		if (resultCode == RESULT_OK) {

   			if (data == null) return;
			String starName = data.getStringExtra("intent_star");
			// -1 when the result carries no index.
			int starIndex = data.getIntExtra("intent_star_index", -1);
			((ContactItem) contacts.get(pendingIndex)).starIndex = Integer.valueOf(starIndex);

			// Only rows already matched to a stored contact get a new icon. New rows keep a null
			// icon, and that null is what makes onClick insert them instead of updating.
			if (((ContactItem) contacts.get(pendingIndex)).icon != null) {
				((ContactItem) contacts.get(pendingIndex)).icon = loadIcon(starIndex);
   			}

   			contactAdapter.notifyDataSetChanged();
   		}
   		pendingIndex = -1;
   	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.enroll_button:
			// Nothing happens when no contact is selected.
			if (selectedIds.size() == 0) return;

			StarLuckDatabase memberStore = new StarLuckDatabase(activity);
			Iterator iterator = selectedIds.iterator();

			// Every selected contact is checked before anything is written. One contact still at
			// -1 shows the tip and aborts, so with three selected and one unset, none are saved.
			while (iterator.hasNext()) {
				int contactId = (Integer) iterator.next();
				ContactItem item = contactAdapter.getContact(contactId);
				if (item.starIndex.intValue() == -1) {
					Toast.makeText(activity, getString(R.string.no_select_tip), Toast.LENGTH_SHORT).show();
					return;
				}
			}

			Integer contactId;
			ContactInfo info;
			ContactItem contactItem;

			for (Iterator iterator1 = selectedIds.iterator(); iterator1.hasNext();) {
				contactId = (Integer)iterator1.next();
				info = new ContactInfo();
				contactItem = contactAdapter.getContact(contactId);
				info.name = contactItem.title;
				info.starIndex =  contactItem.starIndex;
				info.phone  = contactItem.phone;
				info.sex = contactItem.sex;
				info.photo = contactItem.photo;
				// A non-null icon means the contact was matched in loadContacts, and position
				// holds that stored row's id.
				if (contactItem.icon != null) {
					memberStore.updateContact(info, String.valueOf(contactItem.position));
				} else {
					memberStore.insertContact(info);
				}
	        }

			ManageContactActivity.sendUpdateBroadcast(activity);
			// Reports how many contacts were selected: the has_add_tip string, then the count,
			// then the entries_import string.
			Toast.makeText(activity, getString(R.string.has_add_tip) + selectedIds.size() + getString(R.string.entries_import), Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_importcontactlist);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		app = MyApplication.getInstance();
		activity = (Activity)this;
		contactList = (ListView)findViewById(R.id.listview);
		countText = (TextView)findViewById(R.id.count_text);
		confirmButton = (ImageButton)findViewById(R.id.enroll_button);
		memberStore = new StarLuckDatabase(activity);
		selectedIds = new HashSet();
		countText.setText("0");
		contactAdapter = new ImportContactAdapter(this, activity);
		contacts = loadContacts();

		contactList.setAdapter(contactAdapter);
		confirmButton.setOnClickListener(this);

		// This view is added to the list's parent and set as the list's empty view, which ListView
		// shows in place of the rows when the adapter has none. It starts out GONE.
		TextView tv = new TextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		tv.setText(getString(R.string.no_contacts_tip));

		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tv.setTextColor(Color.parseColor("#ffbdbdbd"));
        tv.setGravity(Gravity.CENTER);
        tv.setVisibility(View.GONE);
		((ViewGroup)contactList.getParent()).addView(tv);
		contactList.setEmptyView(tv);
	}

    @Override
    protected void onDestroy() {
    	// Clears and drops the shared collections and the adapter when the activity is destroyed.
    	if (contacts != null) {
    		contacts.clear();
    		contacts = null;
    	}

    	if (contactAdapter != null) {
    		contactAdapter = null;
    	}

    	if (selectedIds != null) {
    		selectedIds.clear();
    		selectedIds = null;
    	}
    	super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }
}
