/*
 * Click handler that returns the chooser's host activity to its home page. showHome ignores the
 * click while a flip is running.
 */
package com.pridelin.starluck;

import android.view.View;

final class ChooseClickListener implements View.OnClickListener {

	final ChooseOnClickListener chooser;

	ChooseClickListener(ChooseOnClickListener chooser) {
		this.chooser = chooser;
	}

	public final void onClick(View v) {
		this.chooser.activity.showHome();
	}
}
