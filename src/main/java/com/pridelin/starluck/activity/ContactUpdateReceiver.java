/*
 * Broadcast receiver bound to one ManageContactActivity that reloads that activity's contact list.
 */
package com.pridelin.starluck.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "update_contact" and rebuilds the manage screen's list.
 */
final class ContactUpdateReceiver extends BroadcastReceiver {

	final ManageContactActivity activity;

	ContactUpdateReceiver(ManageContactActivity manageContactActivity) {
		super();
		activity = manageContactActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The action and extras are not checked; what arrives here depends on the filter used to
		// register the receiver.
		ManageContactActivity.refreshContacts(activity);
	}
}
