/*
 * On click, asks TipDlg to show the delete confirmation from the owning contact screen.
 */
package com.pridelin.starluck.activity;

import android.view.View;

final class ShowContactTipListener implements View.OnClickListener {

	ShowContactTipListener(ShowContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		TipDlg.startDeleteConfirm(this.activity.activity);
	}
	
	final ShowContactActivity activity;

}
