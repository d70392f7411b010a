package com.pridelin.starluck.activity;

import android.os.AsyncTask;
import android.view.View;

import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.control.WeekVew;
import com.pridelin.starluck.member.LuckResult;

import java.util.ArrayList;

/**
 * Fetches the week off the UI thread and binds the result to the pages.
 */
final class WeekLoadTask extends AsyncTask<ArrayList, Void, ArrayList> {
	final WeekActivity activity;

	WeekLoadTask(WeekActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final ArrayList doInBackground(ArrayList... lists) {
		return activity.loadWeek();
	}

	@Override
	protected final void onPostExecute(ArrayList result) {
		super.onPostExecute(result);
		if (activity.isFinishing()) {
			return;
		}
		if (result != null) {
			activity.titleText.setVisibility(View.GONE);
			String range = StarUtils.getCurrentWeekRange();
			// Entry i goes to page i; a missing page stops the binding (the populate step binds
			// them later).
			for (int i = 0; i < result.size(); i++) {
				try {
					((WeekVew) activity.pageControl.getChildAt(i)).bindMember((LuckResult) result.get(i), range);
				} catch (Exception e) {
					break;
				}
			}
		}
		// The page text shows while nothing is stored.
		if (activity.weekList == null) {
			activity.titleText.setVisibility(View.VISIBLE);
		}
	}
}
