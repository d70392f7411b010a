package com.pridelin.starluck.activity;

import java.util.Comparator;

import com.pridelin.starluck.member.LuckResult;

/**
 * Sorts the week entries by sign index, ascending.
 */
final class WeekSortComparator implements Comparator {
	WeekSortComparator(WeekActivity activity) {
	}

	@Override
	public final int compare(Object first, Object second) {
		int a = ((LuckResult) first).zodiacIndex.intValue();
		int b = ((LuckResult) second).zodiacIndex.intValue();
		return a > b ? 1 : (a == b ? 0 : -1);
	}
}
