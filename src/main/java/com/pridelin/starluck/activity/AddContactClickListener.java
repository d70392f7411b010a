/*
 * Handles a click by calling AddContactActivity.launch with the stored activity's activity field
 * and the fixed tag "addcontact"; the clicked view is ignored.
 */
package com.pridelin.starluck.activity;

import android.view.View;

final class AddContactClickListener implements android.view.View.OnClickListener {

	final ManageContactActivity activity;

	AddContactClickListener(ManageContactActivity manageContactActivity) {
		super();
		activity = manageContactActivity;
	}

	@Override
	public final void onClick(View view) {
		AddContactActivity.launch(activity.activity, "addcontact");
	}
}
