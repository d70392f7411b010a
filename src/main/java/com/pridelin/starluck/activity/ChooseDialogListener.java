package com.pridelin.starluck.activity;

import android.view.View;

import com.pridelin.starluck.member.ContactItem;

/**
 * Stores the row being edited in pendingIndex, then opens the sign picker preset to the contact's
 * current starIndex.
 */
final class ChooseDialogListener implements android.view.View.OnClickListener {

	final ImportContactAdapter adapter;
	final int position;
	final ContactItem contact;

	ChooseDialogListener(ImportContactAdapter importcontactadapter, int position,
			ContactItem item) {
		super();
		this.adapter = importcontactadapter;
		this.position = position;
		this.contact = item;
	}

	public final void onClick(View v) {
		this.adapter.activity.pendingIndex = position;
		ChooseDlg.launchStarPicker(this.adapter.activity.activity,
				this.contact.starIndex.intValue());
	}
}
