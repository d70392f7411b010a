/*
 * Timer task that, when it runs, asks the input method service to show the soft keyboard for the
 * view it was given.
 */
package com.pridelin.starluck.control;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask
{
  final View view;

  ShowKeyboardTask(final View view)
  {
    super();
    this.view = view;
  }

  @Override
  final public void run()
  {
    final InputMethodManager imm = (InputMethodManager)this.view.getContext().getSystemService("input_method");
    imm.showSoftInput(this.view, 0);
  }
}
