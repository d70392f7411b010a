/*
 * Turns touch gestures into wheel motion: a touch-down while scrolling halts it, drags move the
 * wheel by the finger's delta, and flings hand the wheel's Scroller a bounded fling, then post
 * message 0 so the wheel's handler animates it and snaps to an item when it ends.
 */
package com.pridelin.starluck.control;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final WheelView wheel;

  WheelGestureListener(final WheelView wheel)
  {
    super();
    this.wheel = wheel;
  }

  @Override
  final public boolean onDown(final MotionEvent motionevent)
  {
    final boolean flag;
    if(this.wheel.isScrolling)
    {
      this.wheel.scroller.forceFinished(true);
      this.wheel.removeMessages();
      flag = true;
    } else
    {
      flag = false;
    }
    return flag;
  }

  @Override
  final public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
  {
    // The fling starts from the absolute pixel position: the current item's top plus the partial
    // drag offset.
    this.wheel.scrollOffset = this.wheel.currentItem * this.wheel.getItemHeight() + this.wheel.scrollPixels;
    int maxOffset;
    if(this.wheel.cyclic)
    {
      maxOffset = Integer.MAX_VALUE;
    } else
    {
      maxOffset = this.wheel.adapter.getItemCount() * this.wheel.getItemHeight();
    }
    int minOffset;
    if(this.wheel.cyclic)
    {
      minOffset = -maxOffset;
    } else
    {
      minOffset = 0;
    }
    // Velocity is negated to match the offset direction, cast to int and then halved; a cyclic
    // wheel's bounds are effectively unlimited, a plain one stays within zero and the total item
    // height.
    this.wheel.scroller.fling(0, this.wheel.scrollOffset, 0, (int)(-velocityY) / 2, 0, 0, minOffset, maxOffset);
    this.wheel.sendMessage(0);
    return true;
  }

  @Override
  final public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
  {
    this.wheel.startScrolling();
    // The detector reports distance as previous minus current, so it is negated to follow the
    // finger.
    this.wheel.doScroll((int)(-distanceY));
    return true;
  }
}
