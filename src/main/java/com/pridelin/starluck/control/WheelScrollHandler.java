/*
 * Drives scroll animation one message at a time: each message advances the wheel's Scroller,
 * applies the pixel change since the previous step through doScroll, and reposts the same code
 * until the Scroller finishes. Code 0 then snaps to an item; any other code stops scrolling.
 */
package com.pridelin.starluck.control;

import android.os.Handler;
import android.os.Message;

final class WheelScrollHandler extends Handler
{
  final WheelView wheel;

  WheelScrollHandler(final WheelView wheel1)
  {
    super();
    this.wheel = wheel1;
  }
  
  @Override
  public final void handleMessage(final Message msg)
  {
    this.wheel.scroller.computeScrollOffset();
    int currPixel = this.wheel.scroller.getCurrY();
    int offset = this.wheel.scrollOffset - currPixel;

    this.wheel.scrollOffset = currPixel;
    if(0 != offset)
    {
      this.wheel.doScroll(offset);
    }
    if(Math.abs(currPixel - this.wheel.scroller.getFinalY()) <= 0)
    {
      this.wheel.scroller.getFinalY();
      this.wheel.scroller.forceFinished(true);
    }
    if(!this.wheel.scroller.isFinished())
    {
      this.wheel.handler.sendEmptyMessage(msg.what);
    } else
    if(msg.what == 0)
    {
      this.wheel.snapToItem();
    } else
    {
      this.wheel.stopScrolling();
    }
  }

  
}
