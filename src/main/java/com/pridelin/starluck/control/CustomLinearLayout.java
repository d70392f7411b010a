/*
 * A RelativeLayout that logs every touch event it receives and returns true, consuming the event
 * so it does not reach its parent's onTouchEvent.
 */
package com.pridelin.starluck.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomLinearLayout extends RelativeLayout
{
  final String tag = "CustomLinearLayout";

  public CustomLinearLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    Logger.info("CustomLinearLayout", "onTouchEvent");
    return true;
  }
}
