package com.pridelin.starluck.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pridelin.starluck.ZodiacInfo;
import com.pridelin.starluck.control.StarUtils;

/**
 * UI-thread messages: 100 shows the header of sign arg1, 101 hides it, 102 sets the page text.
 */
final class WeekHandler extends Handler {
	final WeekActivity activity;

	WeekHandler(WeekActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100: {
			ZodiacInfo zodiac = activity.signs.get(msg.arg1);
			if (zodiac != null) {
				if (StarUtils.isTaiwanLocale()) {
					activity.headerText.setText(zodiac.traditionalName + "座");
				} else {
					activity.headerText.setText(zodiac.name + "座");
				}
				activity.iconImage.setImageDrawable(zodiac.tipsIcon);
				activity.signLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
		case 101:
			activity.signLayout.setVisibility(View.GONE);
			activity.headerText.setText("");
			break;
		case 102:
			activity.titleText.setText(msg.obj.toString());
			break;
		default:
			break;
		}
	}
}
