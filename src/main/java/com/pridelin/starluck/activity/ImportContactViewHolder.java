/*
 * Caches the views of one import_contact_item row; ImportContactAdapter.getView fills it on
 * inflation, stores it as the row's tag and reads it back for recycled rows.
 */
package com.pridelin.starluck.activity;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ImportContactViewHolder {
	final ImportContactActivity activity;
	public ImageView photoView;
	public TextView nameView;
	public Button actionButton;
	public CheckBox checkBox;
	public ImageView iconView;
	public TextView hintView;

	ImportContactViewHolder(ImportContactActivity importcontactactivity) {
		super();
		activity = importcontactactivity;
	}
}
