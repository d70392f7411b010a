/*
 * Click handler that calls showChooser on the given ChooseOnClickListener, which builds or resets
 * the sign panel and switches the flipper to it.
 */
package com.pridelin.starluck.activity;

import android.view.View;

import com.pridelin.starluck.ChooseOnClickListener;

/**
 * A tap on the detail panel opens the sign chooser of the main screen.
 */
final class WeekChooseClickListener implements View.OnClickListener {
	final ChooseOnClickListener chooser;

	WeekChooseClickListener(WeekActivity activity, ChooseOnClickListener chooser) {
		this.chooser = chooser;
	}

	@Override
	public final void onClick(View view) {
		chooser.showChooser();
	}
}
