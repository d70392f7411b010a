package com.pridelin.starluck.control;

import android.graphics.Rect;

/**
 * 联系人 item ，用来描述item的属性，包括所属类，选中状态等
 * 
 */
public final class KeyWordItem {

	public KeyWordItem(KeyWords keyWords) {
		this.keyWords = keyWords;
		startsLine = false;
	}

	/**
	 * The owning KeyWords is fixed at construction. The other fields are public and set by the
	 * caller, and startsLine starts false.
	 */
	final KeyWords keyWords;
	public boolean startsLine;
	public Rect bounds;
	public String text;
	public int width;
}
