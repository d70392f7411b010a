/*
 * Reruns the pairing on the star matching screen with the alternate gender labels. It first closes
 * the parent's action menu, then branches on the parent's matchStarStatus. All state lives on the
 * parent MatchStarActivity, whose fields this listener reads and overwrites. A successful
 * copyMatchDbFromRaw is required before match.db is opened and a result is shown, but the labels
 * and indices are refreshed either way. Statuses other than 1, 2 and 3 only close the menu.
 */
package com.pridelin.starluck.activity;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.pridelin.starluck.control.Logger;

import java.io.File;

final class MatchStarRematchListener implements View.OnClickListener {

	MatchStarRematchListener(MatchStarActivity parent) {
		this.activity = parent;
	}

	@Override
	public final void onClick(View view) {
		// The menu is dismissed before the status check, so an unknown status or an equal pair
		// still closes it.
		this.activity.actionMenu.dismiss();
		switch (this.activity.matchStarStatus) {
		default:
			break;

		case 1:
			// myStar must be non-null, since equals is called on it. When both stars are the same,
			// nothing else changes.
			if (!this.activity.myStar.equals(this.activity.himStar)) {
				this.activity.mySex = this.activity.altMyGenderLabel;
				this.activity.himSex = this.activity.altHimGenderLabel;
				// This result gates only the database open and the result display; the button
				// texts, the title and the indices below are set even when it returns false.
				if (this.activity.copyMatchDbFromRaw()) {
					File file = new File(

					this.activity.getFilesDir(), "match.db");
					this.activity.matchDb = SQLiteDatabase
							.openOrCreateDatabase(file, null);
					// Case 1 puts himStar in the first slot. With myStar A and himStar B, this
					// passes findStarIndex(B), then findStarIndex(A), with himSex before mySex.
					this.activity.showMatchResultWithSex(
							MatchStarActivity
									.findStarIndex(this.activity.himStar),
							MatchStarActivity
									.findStarIndex(this.activity.myStar),
							this.activity.himSex, this.activity.mySex);
				}
				// The labels follow the same swapped order. In the example, the my-star button
				// shows B plus himSex and the title reads B, himSex, "vs", A, mySex.
				this.activity.myStarButton.setText(this.activity.himStar
						+ this.activity.himSex);
				this.activity.himStarButton.setText(this.activity.myStar
						+ this.activity.mySex);
				this.activity.pairTitle.setText(this.activity.himStar
						+ this.activity.himSex + "vs" + this.activity.myStar
						+ this.activity.mySex);
				// 1 goes with the gendered showMatchResultWithSex path; the start listener stores
				// 0 when it uses showMatchResult.
				this.activity.matchTable = 1;
				// myStarIndex holds the index of whichever star is shown first, here himStar, and
				// not myStar's own index.
				this.activity.myStarIndex = MatchStarActivity
						.findStarIndex(this.activity.himStar);
				this.activity.himStarIndex = MatchStarActivity
						.findStarIndex(this.activity.myStar);
				Logger.log("devtag", "second 1.himStar=" + this.activity.himStar);
				Logger.log("devtag", "second 1.himSex=" + this.activity.himSex);
				Logger.log("devtag", "second 1.myStar=" + this.activity.myStar);
				Logger.log("devtag", "second 1.mySex=" + this.activity.mySex);
			}
			break;
		// Case 2 keeps the natural order: myStar and mySex come first and himStar and himSex
		// second, in the query, the labels and the indices alike.
		case 2:
			if (!this.activity.myStar.equals(this.activity.himStar)) {
				this.activity.mySex = this.activity.altMyGenderLabel;
				this.activity.himSex = this.activity.altHimGenderLabel;
				if (this.activity.copyMatchDbFromRaw()) {
					File file = new File(
					this.activity.getFilesDir(), "match.db");
					this.activity.matchDb = SQLiteDatabase
							.openOrCreateDatabase(file, null);
					this.activity.showMatchResultWithSex(
							MatchStarActivity
									.findStarIndex(this.activity.myStar),
							MatchStarActivity
									.findStarIndex(this.activity.himStar),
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
				Logger.log("devtag", "second 2.myStar=" + this.activity.myStar);
				Logger.log("devtag", "second 2.mySex=" + this.activity.mySex);
				Logger.log("devtag", "second 2.himStar=" + this.activity.himStar);
				Logger.log("devtag", "second 2.himSex=" + this.activity.himSex);
			}
			break;

		// Case 3 repeats case 1 step for step, with himStar placed first.
		case 3:
			if (!this.activity.myStar.equals(this.activity.himStar)) {
				this.activity.mySex = this.activity.altMyGenderLabel;
				this.activity.himSex = this.activity.altHimGenderLabel;
				if (this.activity.copyMatchDbFromRaw()) {
					File file = new File(
							this.activity.getFilesDir(), "match.db");
					this.activity.matchDb = SQLiteDatabase
							.openOrCreateDatabase(file, null);
					this.activity.showMatchResultWithSex(
							MatchStarActivity
									.findStarIndex(this.activity.himStar),
							MatchStarActivity
									.findStarIndex(this.activity.myStar),
							this.activity.himSex, this.activity.mySex);
				}
				this.activity.myStarButton.setText(this.activity.himStar
						+ this.activity.himSex);
				this.activity.himStarButton.setText(this.activity.myStar
						+ this.activity.mySex);
				this.activity.pairTitle.setText(this.activity.himStar
						+ this.activity.himSex + "vs" + this.activity.myStar
						+ this.activity.mySex);
				this.activity.matchTable = 1;
				this.activity.myStarIndex = MatchStarActivity
						.findStarIndex(this.activity.himStar);
				this.activity.himStarIndex = MatchStarActivity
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
	 * The owning screen. Every field this listener touches lives on it.
	 */
	final MatchStarActivity activity;

}
