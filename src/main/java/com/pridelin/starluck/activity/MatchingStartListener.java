/*
 * Shows the first result for the pair on the matching screen, choosing by the parent's
 * matchStarStatus once matchActionMenu is closed. Statuses 1 and 2 query without gender through
 * showMatchResult with the open matchDb, suffix both signs with 座, reset the sex fields to the
 * none string and set matchTable to 0. They also store the gender labels that status 3 later reads
 * into mySex and himSex. The database step gates only the query; the labels and ids are set
 * regardless.
 */
package com.pridelin.starluck.activity;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.pridelin.starluck.R;
import com.pridelin.starluck.control.Logger;

import java.io.File;

final class MatchingStartListener implements View.OnClickListener {

	MatchingStartListener(MatchingActivity parent) {
		this.activity = parent;
	}

	@Override
	public final void onClick(View view) {
		this.activity.matchActionMenu.dismiss();
		switch (this.activity.matchStarStatus) {
		default:
			break;

		case 1:
			// Status 1 puts myStar first. With myStar A and himStar B, the query gets
			// findStarIndex(A), then findStarIndex(B), and the title reads A座vsB座.
			if (this.activity.prepareMatchDatabase()) {
				File file = new File(
						this.activity.getFilesDir(), "match.db");
				this.activity.matchDb = SQLiteDatabase.openOrCreateDatabase(
						file, null);
				this.activity.showMatchResult(
						MatchingActivity.findStarIndex(this.activity.myStar),
						MatchingActivity.findStarIndex(this.activity.himStar),
						this.activity.matchDb);
			}
			this.activity.myStarButton.setText(this.activity.myStar + "座");
			this.activity.himStarButton.setText(this.activity.himStar + "座");
			this.activity.titleText.setText(this.activity.myStar + "座" + "vs"
					+ this.activity.himStar + "座");
			// A later status 3 click reads these labels back, so after status 1 it shows myStar
			// with 男 and himStar with 女.
			this.activity.myGenderLabel = "男";
			this.activity.himGenderLabel = "女";
			// Gender plays no part here, so both sex fields become the none string.
			this.activity.mySex = this.activity.getResources().getString(
					R.string.none);
			this.activity.himSex = this.activity.getResources().getString(
					R.string.none);
			this.activity.matchTable = 0;
			this.activity.myStarId = MatchingActivity
					.findStarIndex(this.activity.myStar);
			this.activity.himStarId = MatchingActivity
					.findStarIndex(this.activity.himStar);
			Logger.log("devtag", "first 1.myStar=" + this.activity.myStar);
			Logger.log("devtag", "first 1.himStar=" + this.activity.himStar);
			break;
			
		case 2:
			// Status 2 swaps the pair, putting himStar first in the query, the buttons, the title
			// and myStarId.
			if (this.activity.prepareMatchDatabase()) {
				File file = new File(
				this.activity.getFilesDir(), "match.db");
				this.activity.matchDb = SQLiteDatabase.openOrCreateDatabase(
						file, null);
				this.activity.showMatchResult(
						MatchingActivity.findStarIndex(this.activity.himStar),
						MatchingActivity.findStarIndex(this.activity.myStar),
						this.activity.matchDb);
			}
			this.activity.myStarButton.setText(this.activity.himStar + "座");
			this.activity.himStarButton.setText(this.activity.myStar + "座");
			this.activity.titleText.setText(this.activity.himStar + "座" + "vs"
					+ this.activity.myStar + "座");
			// These labels are reversed to match the swapped order, so a later status 3 would
			// label myStar 女.
			this.activity.myGenderLabel = "女";
			this.activity.himGenderLabel = "男";
			this.activity.mySex = this.activity.getResources().getString(
					R.string.none);
			this.activity.himSex = this.activity.getResources().getString(
					R.string.none);
			this.activity.matchTable = 0;
			this.activity.myStarId = MatchingActivity
					.findStarIndex(this.activity.himStar);
			this.activity.himStarId = MatchingActivity
					.findStarIndex(this.activity.myStar);
			Logger.log("devtag", "first 2.himStar=" + this.activity.himStar);
			Logger.log("devtag", "first 2.myStar=" + this.activity.myStar);
			break;

		case 3:
			// The sex fields must be set before the query, since both showMatchResultWithSex and
			// the button texts read them.
			this.activity.mySex = this.activity.myGenderLabel;
			this.activity.himSex = this.activity.himGenderLabel;
			if (this.activity.prepareMatchDatabase()) {
				File file = new File(
						this.activity.getFilesDir(), "match.db");
				this.activity.matchDb = SQLiteDatabase.openOrCreateDatabase(
						file, null);
				this.activity.showMatchResultWithSex(
						MatchingActivity.findStarIndex(this.activity.myStar),
						MatchingActivity.findStarIndex(this.activity.himStar),
						this.activity.mySex, this.activity.himSex);
			}
			this.activity.myStarButton.setText(this.activity.myStar + this.activity.mySex);
			this.activity.himStarButton.setText(this.activity.himStar + this.activity.himSex);
			this.activity.titleText.setText(this.activity.myStar
					+ this.activity.mySex + "vs" + this.activity.himStar + this.activity.himSex);
			this.activity.matchTable = 1;
			this.activity.myStarId = MatchingActivity
					.findStarIndex(this.activity.myStar);
			this.activity.himStarId = MatchingActivity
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
	final MatchingActivity activity;

}
