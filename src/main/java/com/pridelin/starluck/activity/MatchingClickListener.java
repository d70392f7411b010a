/*
 * Routes clicks on the matching screen by view id. Back and the top menu both close the activity,
 * the star image opens the action item, and the two select buttons open the star picker.
 */
package com.pridelin.starluck.activity;

import android.view.View;

import com.pridelin.starluck.R;

final class MatchingClickListener implements View.OnClickListener {

	MatchingClickListener(MatchingActivity parent) {
		this.activity = parent;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			break;

		case R.id.title_btn_back:

			this.activity.finish();
			break;
		case R.id.topMenu:

			this.activity.finish();
			break;

		// Here the image click is forwarded with no matchMode choice.
		case R.id.myStarImageView:

			MatchingActivity.createActionItem(this.activity, view);
			break;

		case R.id.mySelectStar:
			// 101 and 102 are distinct request codes, so a returned pick can be told apart by
			// side.
			ChooseStarDlg.launchStarPickerForResult(this.activity.activity,
					this.activity.myStarId, 101);
			break;

		case R.id.hisSelectStar:
			ChooseStarDlg.launchStarPickerForResult(this.activity.activity,
					this.activity.himStarId, 102);
			break;
		}
	}
	final MatchingActivity activity;
}
