package com.pridelin.starluck.activity;

import com.pridelin.starluck.control.Logger;
import com.pridelin.starluck.member.ContactInfo;

import java.util.Comparator;

/**
 * Orders contacts by starIndex, ascending. reverse is set to false and compare never reads it.
 */
final class ContactComparator implements Comparator {

	boolean reverse;
	final ManageContactActivity activity;

	public ContactComparator(ManageContactActivity manageContactActivity) {
		super();
		activity = manageContactActivity;
		reverse = false;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		ContactInfo a = (ContactInfo) o1;
		ContactInfo b = (ContactInfo) o2;
		Logger.log("star", "a:" + a.starIndex + ";b:" + b.starIndex);
		int ax = a.starIndex;
		int bx = b.starIndex;
		return bx > ax ? -1 : bx == ax ? 0 : 1;
	}
}
