/*
 * Shows or hides DayActivity's zodiac header from messages: what 100 fills it for the zodiac at
 * arg1, what 101 hides it and clears its text, and any other code is ignored.
 */
package com.pridelin.starluck.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pridelin.starluck.ZodiacInfo;
import com.pridelin.starluck.control.StarUtils;

final class UiMessageHandler
    extends Handler
{
    final DayActivity activity;

    UiMessageHandler(DayActivity paramDayActivity)
    {
        this.activity = paramDayActivity;
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
        super.handleMessage(paramMessage);
        switch (paramMessage.what)
        {
            case 100:
            {
                ZodiacInfo localZodiacInfo = (ZodiacInfo)this.activity.starInfos.get(paramMessage.arg1);
                // An index with no entry leaves the header as it was. The name gets the 座 suffix
                // and uses the traditional name under a Taiwan locale; the tips icon is set before
                // the layout is shown.
                if (localZodiacInfo != null)
                {
                    if (StarUtils.isTaiwanLocale())
                        this.activity.headerText.setText(localZodiacInfo.traditionalName + "座");
                    else
                        this.activity.headerText.setText(localZodiacInfo.name + "座");
                    this.activity.symbolImage.setImageDrawable(localZodiacInfo.tipsIcon);
                    this.activity.headerLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 101:
                this.activity.headerLayout.setVisibility(View.GONE);
                this.activity.headerText.setText("");
                break;
            default:
                break;
        }
    }
}
