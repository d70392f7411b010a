/*
 * Caches the section TextView of a contact_section header row for ManageContactAdapter.
 */
package com.pridelin.starluck.activity;

import android.widget.TextView;

final class SectionViewHolder {

	public TextView sectionView;
	final ManageContactActivity activity;

	SectionViewHolder(ManageContactActivity manageContactActivity) {
		super();
		activity = manageContactActivity;
	}
}
