/*
 * Turns the tapped star into the dialog's result Intent and finishes the dialog.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Answers the tapped star as "intent_star" (its name) and "intent_star_index".
 */
final class ChooseStarItemClickListener implements AdapterView.OnItemClickListener {

	final ChooseStarDlg dialog;

	ChooseStarItemClickListener(ChooseStarDlg chooseStarDlg) {
		super();
		dialog = chooseStarDlg;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent data = new Intent();
		// position indexes dialog.starNames, so the rows must be listed in starNames order for the
		// name and the index to agree.
		data.putExtra("intent_star", dialog.starNames[position]);
		data.putExtra("intent_star_index", position);
		dialog.setResult(Activity.RESULT_OK, data);
		dialog.finish();
	}
}
