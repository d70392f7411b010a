/*
 * Callbacks for the start, progress, stop and final position of wheel scrolling.
 */
package com.pridelin.starluck.control;

public interface WheelScrollListener {
	void onScrollStarted();

	void onScrollUpdated(int i);

	void onScrollStopped();
	
	void onScrollFinished(int i);
}
