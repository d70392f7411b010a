/*
 * Callback pair that reports a position when scrolling starts and stops.
 */
package com.pridelin.starluck.control;

public interface ScrollListener {
	void onScrollStart(int pos);

	void onScrollStop(int pos);
}
