/*
 * Forwards wheel scroll events to DayActivity. A starting scroll hides the detail view, and each
 * update and the final position show the star detail for that index. Finishing or stopping resyncs
 * the icon strip with the current page through the static DayActivity.syncIconsWithPage.
 */
package com.pridelin.starluck.activity;

import com.pridelin.starluck.control.WheelScrollListener;

final class DayControlListener
  implements WheelScrollListener
{
  final DayActivity activity;
  
  DayControlListener(DayActivity paramDayActivity)
  {
    this.activity = paramDayActivity;
  }
  
  @Override
  public final void onScrollFinished(int paramInt)
  {
    this.activity.showStarDetail(paramInt);
    DayActivity.syncIconsWithPage(this.activity);
  }
  
  @Override
  public final void onScrollStarted()
  {
    this.activity.hideDetail();
  }
  
  @Override
  public final void onScrollStopped()
  {
    DayActivity.syncIconsWithPage(this.activity);
  }
  
  @Override
  public final void onScrollUpdated(int paramInt)
  {
    this.activity.showStarDetail(paramInt);
  }
}
