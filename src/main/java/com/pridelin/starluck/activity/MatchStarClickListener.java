/*
 * Opens MatchStarActivity with the user's sign and sex. Both are read from preferences on every
 * click, cached in the activity's myStarIndex and mySex fields, and sent as the "mystar" and
 * "mysex" extras; an unset sign arrives as -1 and an unset sex as the none string.
 */
package com.pridelin.starluck.activity;

import android.content.Intent;
import android.view.View;

import com.pridelin.starluck.R;
import com.pridelin.starluck.control.StarUtils;

final class MatchStarClickListener implements android.view.View.OnClickListener {

	final ManageContactActivity activity;

	MatchStarClickListener(ManageContactActivity manageContactActivity) {
		super();
		activity = manageContactActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		activity.myStarIndex = StarUtils.getPrefInt(activity.activity, "mystar_version2",
				-1);

		activity.mySex = StarUtils.getPrefString(activity.activity, "mysex_version2",
				activity.getResources().getString(R.string.none));

		intent.putExtra("mystar", activity.myStarIndex);
		intent.putExtra("mysex", activity.mySex);
		intent.setClass(activity, MatchStarActivity.class);
		activity.startActivity(intent);
	}
}
