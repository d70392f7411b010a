/*
 * Callback contract: implementers receive the int position that changed.
 */
package com.pridelin.starluck.control;

public interface OnChangeListener
{
  public abstract void onChanged(int position);
}
