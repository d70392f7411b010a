/*
 * Click dispatcher for MatchStarActivity. The top menu and the back button finish the activity. My
 * star image picks a matchMode and opens the action item through createActionItem. The two select
 * rows open the star picker from hostActivity with the current index and their own request code.
 */
package com.pridelin.starluck.activity;

import android.view.View;

import com.pridelin.starluck.R;
import com.pridelin.starluck.control.Logger;

final class MatchStarActivityClickListener implements View.OnClickListener {

	MatchStarActivityClickListener(MatchStarActivity parent) {
		this.activity = parent;
	}

	@Override
	public final void onClick(View view) {

		switch (view.getId()) {
		// default comes first, which is legal; ids not listed do nothing.
		default:
			break;

		case R.id.topMenu:

			this.activity.finish();
			break;
		case R.id.title_btn_back:

			this.activity.finish();
			break;
		// The checks run in order and the first match wins. The result is 0 when myStar equals the
		// R.string.none string or both stars match, 1 when mySex equals either of two other strings,
		// and 2 only when mySex equals the R.string.none string. Any other click is ignored.
		case R.id.myStarImageView:
			if (this.activity.myStar.equals(this.activity.getResources()
					.getString(R.string.none))
					|| this.activity.myStar.equals(this.activity.himStar)) {
				this.activity.matchMode = 0;
				MatchStarActivity.createActionItem(this.activity, view);
				break;
			}
			if (this.activity.mySex
					.equals(this.activity.getResources().getString(
							R.string.male))
					|| this.activity.mySex
							.equals(this.activity.getResources().getString(
									R.string.female))) {
				this.activity.matchMode = 1;
				MatchStarActivity.createActionItem(this.activity, view);
				break;
			}
			// Reaching this line means the first check failed, so myStar is not the none string
			// and the first condition here is always false. Only mySex equal to the none string
			// gets past it, for example a mySex that is neither male, female nor none breaks out.
			if (this.activity.myStar.equals(this.activity.getResources()
					.getString(R.string.none))
					|| !this.activity.mySex.equals(this.activity.getResources()
							.getString(R.string.none)))
				break;
			this.activity.matchMode = 2;
			MatchStarActivity.createActionItem(this.activity, view);
			Logger
					.log("devtag2222222222222222",
							"22222222222");
			break;

		case R.id.mySelectStar:
			// Request codes 101 and 102 keep the two pickers' results apart.
			ChooseStarDlg.launchStarPickerForResult(
					this.activity.hostActivity, this.activity.myStarIndex, 101);
			break;
		case R.id.hisSelectStar:
			ChooseStarDlg
					.launchStarPickerForResult(this.activity.hostActivity,
							this.activity.himStarIndex, 102);
			break;
		}
	}
	final MatchStarActivity activity;

}
