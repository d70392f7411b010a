/*
 * Turns the tapped row into the dialog's result Intent and finishes the dialog.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Answers the tapped row: the sex list (type 4) as "intent_sex"/"intent_sex_index", the star and
 * phone lists as "intent_star"/"intent_star_index".
 */
final class ChooseDlgItemClickListener implements AdapterView.OnItemClickListener {

	final ChooseDlg dialog;

	ChooseDlgItemClickListener(ChooseDlg chooseDlg) {
		super();
		dialog = chooseDlg;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent data = new Intent();
		// Only type 4 uses the sex keys. Every other type, the phone list included, answers with
		// the star keys, so callers of those lists read "intent_star" and "intent_star_index".
		if (dialog.type == 4) {
			data.putExtra("intent_sex", dialog.items[position]);
			data.putExtra("intent_sex_index", position);
		} else {
			data.putExtra("intent_star", dialog.items[position]);
			data.putExtra("intent_star_index", position);
		}
		dialog.setResult(Activity.RESULT_OK, data);
		dialog.finish();
	}
}
