/*
 * Lets any thread set DayActivity's primaryText. sendText wraps the string in a Message tagged
 * with msgShowText and queues it. handleMessage, running on this Handler's looper thread, writes
 * the text into the view and ignores any other what value.
 */
package com.pridelin.starluck.activity;

import android.os.Handler;
import android.os.Message;

public final class TextMessageHandler extends Handler
{
  final DayActivity activity;

  /**
   * The no-argument Handler constructor binds to the calling thread's looper, so this must be
   * created on the UI thread for the view update to be legal.
   */
  public TextMessageHandler(DayActivity paramDayActivity)
  {
    this.activity = paramDayActivity;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    if (paramMessage.what == this.activity.msgShowText)
      this.activity.primaryText.setText(paramMessage.obj.toString());
  }

  public final void sendText(String paramString)
  {
    Message localMessage = new Message();
    localMessage.what = this.activity.msgShowText;
    localMessage.obj = paramString;
    sendMessage(localMessage);
  }
}
