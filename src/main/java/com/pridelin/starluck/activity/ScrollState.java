/*
 * Holds a scroll-enabled flag, true on creation, and a time value, alongside its DayActivity.
 */
package com.pridelin.starluck.activity;

public final class ScrollState
{
  final DayActivity activity;
  public boolean enabled;
  public long time;

  public ScrollState(DayActivity paramDayActivity)
  {
    this.activity = paramDayActivity;
    this.enabled = true;
  }
}
