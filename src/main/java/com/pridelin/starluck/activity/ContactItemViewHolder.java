/*
 * Holds the child views of one inflated contact_item row so ManageContactAdapter.getView can
 * rebind a recycled row without repeating findViewById lookups.
 */
package com.pridelin.starluck.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactItemViewHolder {
	final ManageContactActivity activity;
	public ImageView photoView;
	public TextView nameView;
	public TextView dateView;
	public ImageView tagIcon;
	public ImageView birthdayIcon;

	ContactItemViewHolder(ManageContactActivity manageContactActivity) {
		super();
		activity = manageContactActivity;
	}
}
