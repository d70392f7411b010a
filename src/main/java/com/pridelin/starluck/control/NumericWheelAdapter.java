/*
 * Wheel adapter for a consecutive range of integers, 0 to 9 by default, optionally formatted with
 * a String.format pattern.
 */
package com.pridelin.starluck.control;

public final class NumericWheelAdapter implements WheelAdapter {
	private int min;
	private int max;
	private String format;

	public NumericWheelAdapter() {
		this(0, 9);
	}

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		min = minValue;
		max = maxValue;
		this.format = format;
	}

	@Override
	public final int getItemCount() {
		// For example, 0..9 gives 10 items.
		return max - min + 1;
	}

	@Override
	public final String getItem(int index) {

		// Index 3 with min 1 gives 4, or "04" with the pattern "%02d"; indexes outside 0..count-1
		// give null.
		if (index >= 0 && index < getItemCount()) {

			int value = min + index;
			String s;
			if (format != null) {
				s = String.format(format, new Object[]{Integer.valueOf(value)});
			} else {
				s = Integer.toString(value);
			}
			return s;
		}

		return null;
	}

	@Override
	public final String getMaxLength() {

		// Picks the larger absolute bound, for example 120 for the range -120..50, as the sample
		// text used when measuring column width.
		int best = Math.max(Math.abs(max), Math.abs(min));
		return Integer.toString(best);
	}
}
