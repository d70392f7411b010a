/*
 * Change callback that only logs the index it receives; it touches no state of the stored
 * activity.
 */
package com.pridelin.starluck.activity;

import com.pridelin.starluck.control.Logger;
import com.pridelin.starluck.control.OnChangeListener;

final class SelectListener implements OnChangeListener {

	final ManageContactActivity activity;

	SelectListener(ManageContactActivity manageContactActivity) {
		super();
		activity = manageContactActivity;
	}

	@Override
	public final void onChanged(int i) {
		Logger.log("star", "select:" + i);
	}
}
