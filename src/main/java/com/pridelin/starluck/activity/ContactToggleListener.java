/*
 * Toggles an import row's selection. The row position is added to or removed from the activity's
 * selectedIds, the checkbox and action button follow the new state, and the activity's countText
 * shows the new set size. The hint rules match ImportContactAdapter.getView, so a toggled row
 * looks the same as it would after a rebind.
 */
package com.pridelin.starluck.activity;

import android.view.View;

import com.pridelin.starluck.control.Logger;
import com.pridelin.starluck.member.ContactItem;

final class ContactToggleListener implements android.view.View.OnClickListener {

	final ImportContactAdapter adapter;
	final int position;
	final ImportContactViewHolder holder;
	final ContactItem contact;

	ContactToggleListener(ImportContactAdapter importcontactadapter, int position,
			ImportContactViewHolder holder, ContactItem contact) {
		super();
		this.adapter = importcontactadapter;
		this.position = position;
		this.holder = holder;
		this.contact = contact;
	}

	public final void onClick(View view) {
		Logger.log("star", position + "");
		if (adapter.activity.selectedIds.contains(position)) {
			Logger.log("star", "aa:" + position);
			adapter.activity.selectedIds.remove(position);
			holder.checkBox.setChecked(false);
			holder.actionButton.setVisibility(View.GONE);
			// A deselected row keeps the hint hidden when the contact has an icon.
			if(contact.icon != null){
				holder.hintView.setVisibility(View.GONE);
			}else {
				holder.hintView.setVisibility(View.VISIBLE);
			}
		} else {
			Logger.log("star", "bb:" + position);
			adapter.activity.selectedIds.add(position);
			holder.checkBox.setChecked(true);
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.hintView.setVisibility(View.GONE);
		}
		adapter.activity.countText.setText("" + adapter.activity.selectedIds.size());
	}
}
