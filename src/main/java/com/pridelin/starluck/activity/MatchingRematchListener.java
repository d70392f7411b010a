/*
 * Reruns the pairing on the matching screen with the alternate gender labels. It closes the
 * parent's matchActionMenu and then branches on matchStarStatus. State is shared through the
 * parent MatchingActivity. prepareMatchDatabase must return true before match.db is opened and
 * queried, while the buttons, titleText and star ids are refreshed either way. The myStarId and
 * himStarId written here are the values the click listener later hands to the star picker.
 * Statuses other than 1, 2 and 3 only close the menu.
 */
package com.pridelin.starluck.activity;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.pridelin.starluck.control.Logger;

import java.io.File;

final class MatchingRematchListener implements View.OnClickListener {

	MatchingRematchListener(MatchingActivity parent) {
		this.activity = parent;
	}

	@Override
	public final void onClick(View view) {
		// Dismissing first means the menu closes even when the status is unknown or the stars are
		// equal.
		this.activity.matchActionMenu.dismiss();
		switch (this.activity.matchStarStatus) {
		default:
			break;

		case 1:
			// myStar must be non-null for equals. A pair of the same sign leaves every field
			// unchanged.
			if (!this.activity.myStar.equals(this.activity.himStar)) {
				this.activity.mySex = this.activity.altMyGenderLabel;
				this.activity.himSex = this.activity.altHimGenderLabel;
				// A false result skips only the database open and the query; the labels and ids
				// below still change.
				if (this.activity.prepareMatchDatabase()) {
					File file = new File(
							this.activity.getFilesDir(), "match.db");
					this.activity.matchDb = SQLiteDatabase.openOrCreateDatabase(
							file, null);
					// Case 1 queries with himStar first. With myStar A and himStar B, this passes
					// findStarIndex(B), findStarIndex(A), himSex, mySex.
					this.activity.showMatchResultWithSex(
							MatchingActivity
									.findStarIndex(this.activity.himStar),
							MatchingActivity
									.findStarIndex(this.activity.myStar),
							this.activity.himSex, this.activity.mySex);
				}
				// Following the same order, the my-star button shows B plus himSex, and titleText
				// reads B, himSex, "vs", A, mySex.
				this.activity.myStarButton.setText(this.activity.himStar + this.activity.himSex);
				this.activity.himStarButton.setText(this.activity.myStar + this.activity.mySex);
				this.activity.titleText.setText(this.activity.himStar
						+ this.activity.himSex + "vs" + this.activity.myStar + this.activity.mySex);
				// 1 goes with showMatchResultWithSex; the start listener stores 0 for the
				// gender-free showMatchResult.
				this.activity.matchTable = 1;
				// myStarId takes the index of the star shown first, which here is himStar.
				this.activity.myStarId = MatchingActivity
						.findStarIndex(this.activity.himStar);
				this.activity.himStarId = MatchingActivity
						.findStarIndex(this.activity.myStar);
				Logger.log("devtag", "second 1.himStar=" + this.activity.himStar);
				Logger.log("devtag", "second 1.himSex=" + this.activity.himSex);
				Logger.log("devtag", "second 1.myStar=" + this.activity.myStar);
				Logger.log("devtag", "second 1.mySex=" + this.activity.mySex);
			}
			break;

		// Case 2 keeps myStar and mySex first throughout: in the query, the buttons, the title and
		// the ids.
		case 2:
			if (!this.activity.myStar.equals(this.activity.himStar)) {
				this.activity.mySex = this.activity.altMyGenderLabel;
				this.activity.himSex = this.activity.altHimGenderLabel;
				if (this.activity.prepareMatchDatabase()) {
					File file = new File(
							this.activity.getFilesDir(), "match.db");
					this.activity.matchDb = SQLiteDatabase.openOrCreateDatabase(
							file, null);
					this.activity.showMatchResultWithSex(
							MatchingActivity
									.findStarIndex(this.activity.myStar),
							MatchingActivity
									.findStarIndex(this.activity.himStar),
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
				Logger.log("devtag", "second 2.myStar=" + this.activity.myStar);
				Logger.log("devtag", "second 2.mySex=" + this.activity.mySex);
				Logger.log("devtag", "second 2.himStar=" + this.activity.himStar);
				Logger.log("devtag", "second 2.himSex=" + this.activity.himSex);
			}
			break;
			
		// Case 3 runs exactly as case 1, with himStar first.
		case 3:
			if (!this.activity.myStar.equals(this.activity.himStar)) {
				this.activity.mySex = this.activity.altMyGenderLabel;
				this.activity.himSex = this.activity.altHimGenderLabel;
				if (this.activity.prepareMatchDatabase()) {
					File file = new File(
							this.activity.getFilesDir(), "match.db");
					this.activity.matchDb = SQLiteDatabase.openOrCreateDatabase(
							file, null);
					this.activity.showMatchResultWithSex(
							MatchingActivity
									.findStarIndex(this.activity.himStar),
							MatchingActivity
									.findStarIndex(this.activity.myStar),
							this.activity.himSex, this.activity.mySex);
				}
				this.activity.myStarButton.setText(this.activity.himStar + this.activity.himSex);
				this.activity.himStarButton.setText(this.activity.myStar + this.activity.mySex);
				this.activity.titleText.setText(this.activity.himStar
						+ this.activity.himSex + "vs" + this.activity.myStar + this.activity.mySex);
				this.activity.matchTable = 1;
				this.activity.myStarId = MatchingActivity
						.findStarIndex(this.activity.himStar);
				this.activity.himStarId = MatchingActivity
						.findStarIndex(this.activity.myStar);
				Logger.log("devtag", "second 3.himStar=" + this.activity.himStar);
				Logger.log("devtag", "second 3.himSex=" + this.activity.himSex);
				Logger.log("devtag", "second 3.myStar=" + this.activity.myStar);
				Logger.log("devtag", "second 3.mySex=" + this.activity.mySex);
			}
			break;
			
		}
	}
	
	/**
	 * The owning screen; every field this listener touches lives on it.
	 */
	final MatchingActivity activity;

}
