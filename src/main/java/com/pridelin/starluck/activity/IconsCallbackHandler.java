/*
 * Turns icon-strip scroll callbacks into DayActivity actions. A start with an index shows that
 * star, scrolls the pager to it and posts the hide-header message. A stop posts the show-header
 * message with its index, or the hide-header message when the index is -1, the value IconsView
 * passes on every finger lift.
 */
package com.pridelin.starluck.activity;

import com.pridelin.starluck.control.ScrollListener;

final class IconsCallbackHandler
  implements ScrollListener
{
  final DayActivity activity;
  
  IconsCallbackHandler(DayActivity paramDayActivity)
  {
    this.activity = paramDayActivity;
  }
  
  @Override
  public final void onScrollStart(int index)
  {
    this.activity.showStar(index);
    this.activity.scrollToPage(index);
    this.activity.postMessage(this.activity.msgHideHeader, -1);
  }
  
  @Override
  public final void onScrollStop(int index)
  {
    if (index != -1)
    {
      this.activity.postMessage(this.activity.msgShowHeader, index);
      return;
    }
    this.activity.postMessage(this.activity.msgHideHeader, -1);
  }
}
