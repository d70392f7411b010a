/*
 * Handles a click by starting RecommandActivity through an explicit Intent, using DayActivity's
 * activity field as the package context and the DayActivity itself to launch it.
 */
package com.pridelin.starluck.activity;

import android.content.Intent;
import android.view.View;

import com.pridelin.recommand.RecommandActivity;

final class RecommandClickListener
  implements View.OnClickListener
{
  final DayActivity activity;
  
  RecommandClickListener(DayActivity paramDayActivity)
  {
    this.activity = paramDayActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity.activity, RecommandActivity.class);
    this.activity.startActivity(localIntent);
  }
}
