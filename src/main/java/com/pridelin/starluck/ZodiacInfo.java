/*
 * Plain data record for one sign, filled field by field by MyApplication.createZodiac and holding
 * a reference back to that application.
 */
package com.pridelin.starluck;

import android.graphics.drawable.Drawable;

/**
 * 星座信息
 */
public final class ZodiacInfo {
	public String name;
	public String traditionalName;
	public long startMillis;
	public long endMillis;
	public Integer index;
	public Drawable iconNormal;
	public Drawable iconPressed;
	public Drawable tagIcon;
	public Drawable tipsIcon;
	public Drawable scrollbarIcon;
	final MyApplication owner;
	public ZodiacInfo(MyApplication application) {
		owner = application;
	}
}
