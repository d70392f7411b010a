package com.pridelin.starluck.activity;

import android.content.Intent;
import android.view.View;

import com.pridelin.starluck.R;
import com.pridelin.starluck.control.StarUtils;

/**
 * Opens MatchStarActivity with the saved sign (-1 if none) and the saved sex (a resource string by
 * default). Both values are also stored on the activity.
 */
final class MatchStarClickListener implements android.view.View.OnClickListener {

	final ManageContactActivity activity;

	MatchStarClickListener(ManageContactActivity manageContactActivity) {
		super();
		activity = manageContactActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		activity.pendingCount = StarUtils.getPrefInt(activity.activity, "mystar_version2",
				-1);

		activity.keyword = StarUtils.getPrefString(activity.activity, "mysex_version2",
				activity.getResources().getString(R.string.none));

		intent.putExtra("mystar", activity.pendingCount);
		intent.putExtra("mysex", activity.keyword);
		intent.setClass(activity, MatchStarActivity.class);
		activity.startActivity(intent);
	}
}
