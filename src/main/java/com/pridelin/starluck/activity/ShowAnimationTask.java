/*
 * A Runnable that reveals DayActivity's detail panel: it loads the appear animation, gives it an
 * EasingInterpolator(2), starts it on the panel and makes the panel visible. Because it touches
 * views, it must run on the UI thread.
 */
package com.pridelin.starluck.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pridelin.starluck.R;
import com.pridelin.starluck.control.EasingInterpolator;

final class ShowAnimationTask
  implements Runnable
{
  final DayActivity activity;
  
  ShowAnimationTask(DayActivity paramDayActivity)
  {
    this.activity = paramDayActivity;
  }
  
  @Override
  public final void run()
  {
    Animation localAnimation = AnimationUtils.loadAnimation(this.activity.activity, R.anim.appear);
    localAnimation.setInterpolator(new EasingInterpolator(2));
    this.activity.detailPanel.startAnimation(localAnimation);
    this.activity.detailPanel.setVisibility(View.VISIBLE);
  }
}
