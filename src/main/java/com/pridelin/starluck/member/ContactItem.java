/*
 * Mutable holder for one contact list entry; starIndex starts at -1 until set.
 */
package com.pridelin.starluck.member;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public final class ContactItem {	
	public int position;
	public Drawable icon;
	public Bitmap photo;
	public String title;
	public String sex;
	public String phone;
	public Integer starIndex = -1;
}
