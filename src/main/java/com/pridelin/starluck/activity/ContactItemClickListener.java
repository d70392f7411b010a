/*
 * Row click handler that ManageContactAdapter.getView attaches to every row it binds, headers
 * included. The row position is fixed when the view is bound, and the contact is looked up from
 * the adapter's current list only when the click arrives, so the result depends on the list at
 * click time.
 */
package com.pridelin.starluck.activity;

import android.view.View;

import com.pridelin.starluck.control.Logger;
import com.pridelin.starluck.member.ContactInfo;

/**
 * Logs the contact, then opens ShowContactActivity for result with request code 101. Header rows
 * (isHeader) do nothing.
 */
final class ContactItemClickListener implements android.view.View.OnClickListener {

	final ManageContactAdapter adapter;
	final int position;

	ContactItemClickListener(ManageContactAdapter manageContactAdapter, int i) {
		super();
		this.adapter = manageContactAdapter;
		this.position = i;
	}

	@Override
	public final void onClick(View v) {
		ContactInfo contact = adapter.getContact(position);
		Logger.log("Manage", "name:" + contact.name);
		Logger.log("Manage", "star:" + contact.starIndex);
		Logger.log("Manage", "birth:" + contact.phone);
		Logger.log("Manage", "aa id:" + contact.id);
		if (!contact.isHeader) {
			ShowContactActivity.startForResult(this.adapter.activity.activity, contact, 101);
		}
	}
}
