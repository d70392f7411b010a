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
  
  /**
   * A tap selects the sign. It shows the sign, scrolls to its page and hides the header.
   */
  @Override
  public final void onScrollStart(int paramInt)
  {
    this.activity.showStar(paramInt);
    this.activity.scrollToPage(paramInt);
    this.activity.postMessage(101, -1);
  }
  
  @Override
  public final void onScrollStop(int paramInt)
  {
    // -1 means no icon lies under the finger. Any other index shows the header for that sign.
    if (paramInt != -1)
    {
      this.activity.postMessage(100, paramInt);
      return;
    }
    this.activity.postMessage(101, -1);
  }
}
