package com.pridelin.starluck.member;

public final class ShareInfo {
	/**
	 * Off until set; title and message start as null.
	 */
	public boolean enabled = false;
	public String title;
	public String message;
}
