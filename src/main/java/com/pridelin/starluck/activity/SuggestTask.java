/*
 * AsyncTask that sends the feedback text through StarUtils.postFeedback off the UI thread, with
 * the activity's progress dialog shown around it.
 */
package com.pridelin.starluck.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pridelin.starluck.R;
import com.pridelin.starluck.control.StarUtils;

/**
 * 发送意见反馈：显示"发送中"对话框，提交后关闭对话框并提示结果
 */
final class SuggestTask extends AsyncTask<String, Void, Boolean> {

	final SuggestActivity activity;

	SuggestTask(SuggestActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		activity.showProgress(true);
	}

	@Override
	protected final Boolean doInBackground(String... params) {
		// Exactly one parameter is expected, and params[0] is the feedback text; execute() with no
		// argument throws here.
		return StarUtils.postFeedback(activity, params[0]);
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		activity.showProgress(false);
		Toast.makeText(activity.activity,
				activity.getString(result ? R.string.suggest_success : R.string.suggest_failed),
				Toast.LENGTH_SHORT).show();
	}
}
