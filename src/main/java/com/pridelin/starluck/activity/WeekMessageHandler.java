package com.pridelin.starluck.activity;

import android.os.Message;

/**
 * Hands a text for the page to the activity's handler (message 102), so postText can be called
 * from the worker thread.
 */
public final class WeekMessageHandler {
	final WeekActivity activity;

	WeekMessageHandler(WeekActivity activity) {
		this.activity = activity;
	}

	public final void postText(String text) {
		Message message = activity.handler.obtainMessage(activity.msgShowText, text);
		activity.handler.sendMessage(message);
	}
}
