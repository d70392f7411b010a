/*
 * Plain holder for one wheel entry's text, icon, click listener and text colour.
 */
package com.pridelin.starluck.control;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * item信息
 * 
 */
public final class WheelItem {
	private Drawable icon;
	private String text;
	/**
	 * White by default; setHighlighted switches it to a fixed grey, and no method switches it
	 * back.
	 */
	private Integer color = Color.WHITE;
	private View.OnClickListener clickListener;

	public final String getText() {
		return text;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final Drawable getIcon() {
		return icon;
	}

	public final void setHighlighted() {
		color = 0xff5e5e5e;
	}

	public final int getColor() {
		// Unboxes the stored colour, which is non-null because it starts set and only
		// setHighlighted assigns it.
		return color;
	}

	public final View.OnClickListener getClickListener() {
		return clickListener;
	}
}
