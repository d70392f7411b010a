/*
 * Supplies a wheel with its item count, each position's text, and a max-length string.
 */
package com.pridelin.starluck.control;

public interface WheelAdapter
{
  public abstract int getItemCount();

  public abstract String getItem(int position);

  public abstract String getMaxLength();
}
