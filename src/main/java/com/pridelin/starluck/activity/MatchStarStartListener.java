/*
 * Shows a first result for the chosen pair on the star matching screen, choosing by the parent's
 * matchStarStatus once the action menu is closed. Statuses 1 and 2 query without gender through
 * showMatchResult, suffix both signs with 座, reset mySex and himSex to the none string and set
 * matchTable to 0. Status 3 uses the parent's gender labels, showMatchResultWithSex and matchTable
 * 1. The database copy gates only the query; the labels and indices are set regardless.
 */
package com.pridelin.starluck.activity;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import com.pridelin.starluck.R;
import com.pridelin.starluck.control.Logger;

import java.io.File;

final class MatchStarStartListener implements View.OnClickListener {

	MatchStarStartListener(MatchStarActivity parent) {
		this.activity = parent;
	}

	@Override
	public final void onClick(View view) {
		this.activity.actionMenu.dismiss();
		switch (this.activity.matchStarStatus) {
		default:
			break;

		case 1:
			// Status 1 puts myStar first. With myStar A and himStar B, the query gets
			// findStarIndex(A), then findStarIndex(B), and the title reads A座vsB座.
			if (this.activity.copyMatchDbFromRaw()) {
				File file = new File(this.activity.getFilesDir(),
						"match.db");
				this.activity.matchDb = SQLiteDatabase.openOrCreateDatabase(
						file, null);
				this.activity.showMatchResult(
						MatchStarActivity.findStarIndex(this.activity.myStar),
						MatchStarActivity.findStarIndex(this.activity.himStar));
			}
			this.activity.myStarButton.setText(this.activity.myStar + "座");
			this.activity.himStarButton.setText(this.activity.himStar + "座");
			this.activity.pairTitle.setText(this.activity.myStar + "座" + "vs"
					+ this.activity.himStar + "座");
			// These flags match this order; status 2 swaps them to 女 and 男 as it swaps the stars.
			this.activity.sexFlagOne = "男";
			this.activity.sexFlagTwo = "女";
			// Gender is not part of this query, so both sex fields take the none string resource.
			this.activity.mySex = this.activity.getResources().getString(
					R.string.none);
			this.activity.himSex = this.activity.getResources().getString(
					R.string.none);
			this.activity.matchTable = 0;
			this.activity.myStarIndex = MatchStarActivity
					.findStarIndex(this.activity.myStar);
			this.activity.himStarIndex = MatchStarActivity
					.findStarIndex(this.activity.himStar);
			Logger.log("devtag", "first 1.myStar=" + this.activity.myStar);
			Logger.log("devtag", "first 1.himStar=" + this.activity.himStar);
			break;

		case 2:
			// Status 2 swaps the pair, so himStar fills the first slot of the query, the buttons,
			// the title and myStarIndex.
			if (this.activity.copyMatchDbFromRaw()) {
				File file = new File(

				this.activity.getFilesDir(), "match.db");
				this.activity.matchDb = SQLiteDatabase.openOrCreateDatabase(
						file, null);
				this.activity.showMatchResult(
						MatchStarActivity.findStarIndex(this.activity.himStar),
						MatchStarActivity.findStarIndex(this.activity.myStar));
			}
			this.activity.myStarButton.setText(this.activity.himStar + "座");
			this.activity.himStarButton.setText(this.activity.myStar + "座");
			this.activity.pairTitle.setText(this.activity.himStar + "座" + "vs"
					+ this.activity.myStar + "座");

			this.activity.sexFlagOne = "女";
			this.activity.sexFlagTwo = "男";
			this.activity.mySex = this.activity.getResources().getString(
					R.string.none);
			this.activity.himSex = this.activity.getResources().getString(
					R.string.none);
			this.activity.matchTable = 0;
			this.activity.myStarIndex = MatchStarActivity
					.findStarIndex(this.activity.himStar);
			this.activity.himStarIndex = MatchStarActivity
					.findStarIndex(this.activity.myStar);
			Log.e("devtag", "first 2.himStar=" + this.activity.himStar);
			Log.e("devtag", "first 2.myStar=" + this.activity.myStar);
			break;

		case 3:
			// The sex fields are copied from the gender labels before the query, because both the
			// query and the button texts read them.
			this.activity.mySex = this.activity.myGenderLabel;
			this.activity.himSex = this.activity.himGenderLabel;
			if (this.activity.copyMatchDbFromRaw()) {
				File file = new File(

				this.activity.getFilesDir(), "match.db");
				this.activity.matchDb = SQLiteDatabase.openOrCreateDatabase(
						file, null);
				this.activity.showMatchResultWithSex(
						MatchStarActivity.findStarIndex(this.activity.myStar),
						MatchStarActivity.findStarIndex(this.activity.himStar),
						this.activity.mySex, this.activity.himSex);
			}
			this.activity.myStarButton.setText(this.activity.myStar
					+ this.activity.mySex);
			this.activity.himStarButton.setText(this.activity.himStar
					+ this.activity.himSex);
			this.activity.pairTitle.setText(this.activity.myStar
					+ this.activity.mySex + "vs" + this.activity.himStar
					+ this.activity.himSex);
			this.activity.matchTable = 1;
			this.activity.myStarIndex = MatchStarActivity
					.findStarIndex(this.activity.myStar);
			this.activity.himStarIndex = MatchStarActivity
					.findStarIndex(this.activity.himStar);
			Logger.log("devtag", "first 3.myStar=" + this.activity.myStar);
			Logger.log("devtag", "first 3.mySex=" + this.activity.mySex);
			Logger.log("devtag", "first 3.himStar=" + this.activity.himStar);
			Logger.log("devtag", "first 3.himSex=" + this.activity.himSex);
			break;
		}
	}
	

	/**
	 * The owning screen whose fields this listener reads and overwrites.
	 */
	final MatchStarActivity activity;

}
