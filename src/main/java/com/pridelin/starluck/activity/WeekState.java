package com.pridelin.starluck.activity;

/**
 * State of one week fetch: the week position last asked for, and whether the one fallback to the
 * previous week is still allowed (starts true).
 */
public final class WeekState {
	public int position;
	public boolean enabled;

	public WeekState(WeekActivity activity) {
		this.enabled = true;
	}
}
