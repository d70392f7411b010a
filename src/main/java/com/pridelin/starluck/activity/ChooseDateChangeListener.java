/*
 * Wheel change listener that rebuilds the dialog's selectedDate string from the three wheels on
 * every change.
 */
package com.pridelin.starluck.activity;

import com.pridelin.starluck.control.ChangeListener;

/**
 * Keeps the dialog's selectedDate as the wheels' year-month-day, unpadded like the one built in
 * onCreate.
 */
final class ChooseDateChangeListener implements ChangeListener {

	final ChooseDateDlg dialog;

	ChooseDateChangeListener(ChooseDateDlg chooseDateDlg) {
		super();
		dialog = chooseDateDlg;
	}

	@Override
	public final void onChanged() {
		// The wheel items are offsets: year item 0 is 1000, and month and day item 0 are 1. So
		// items 990, 2 and 20 give "1990-3-21".
		dialog.selectedDate = (dialog.yearWheel.getCurrentItem() + 1000) + "-"
				+ (dialog.monthWheel.getCurrentItem() + 1) + "-"
				+ (dialog.dayWheel.getCurrentItem() + 1);
	}
}
