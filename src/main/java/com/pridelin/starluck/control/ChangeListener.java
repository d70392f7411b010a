/*
 * Callback that WheelView calls after its current item is changed directly.
 */
package com.pridelin.starluck.control;

public interface ChangeListener { 
	void onChanged();
}
