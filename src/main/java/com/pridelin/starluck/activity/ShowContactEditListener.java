/*
 * On click, opens the contact editor in edit mode for the contact held by the owning
 * ShowContactActivity.
 */
package com.pridelin.starluck.activity;

import android.view.View;

final class ShowContactEditListener implements View.OnClickListener {

	ShowContactEditListener(ShowContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AddContactActivity.launchEdit(this.activity.activity, "editcontact", this.activity.contact);
	}
	final ShowContactActivity activity;
}
