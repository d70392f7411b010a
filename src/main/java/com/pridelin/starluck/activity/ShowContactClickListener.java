/*
 * One click handler for ShowContactActivity's buttons. It branches on the view id and reads
 * activity.contact and activity.starSign at click time.
 */
package com.pridelin.starluck.activity;

import android.view.View;

import com.pridelin.starluck.R;
import com.pridelin.starluck.control.StarUtils;

/**
 * Dispatches the detail screen's buttons: the action button opens the edit/delete menu, call and
 * message use the contact's phone (several numbers, joined by ";", are picked first), and the add
 * icons shown when there is no phone open the editor. The two rows open the character of the
 * contact's sign and the match of my sign with the contact's.
 */
final class ShowContactClickListener implements View.OnClickListener {

	final ShowContactActivity activity;

	ShowContactClickListener(ShowContactActivity showContactActivity) {
		super();
		activity = showContactActivity;
	}

	@Override
	public final void onClick(View view) {
		String[] phones;
		switch (view.getId()) {
		case R.id.title_action_button:
			ShowContactActivity.showPopupMenu(activity, view);
			break;
		case R.id.title_phone:
			// split always yields at least one element, so a phone without ";" is dialed directly.
			// For example, "123;456" gives two numbers and opens the picker with
			// REQUEST_CALL_PHONE.
			phones = activity.contact.phone.split(";");
			if (phones.length > 1) {
				ChooseDlg.launchPhonePicker(activity, phones, activity.REQUEST_CALL_PHONE);
			} else {
				StarUtils.dialPhone(activity, phones[0]);
			}
			break;
		case R.id.title_msg:
		// Message and email share one path, which sends an SMS with empty text. The request code
		// differs from the call case, so the picked number is routed to SMS instead of dialing.
		case R.id.title_email:
			phones = activity.contact.phone.split(";");
			if (phones.length > 1) {
				ChooseDlg.launchPhonePicker(activity, phones, activity.REQUEST_SEND_SMS);
			} else {
				StarUtils.sendSms(activity, phones[0], "");
			}
			break;
		case R.id.find_phone_icon:
		case R.id.find_mail_icon:
			AddContactActivity.launchEdit(activity, "editcontact", activity.contact);
			break;
		case R.id.edit_row:
			ViewcharacterActivity.launch(activity, activity.starSign);
			break;
		case R.id.change_star_row:
			MatchingActivity.launch(activity, activity.starSign, activity.contact.sex);
			break;
		}
	}
}
