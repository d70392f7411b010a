package com.pridelin.starluck.member;

public final class ShareInfo {
	/**
	 * Off until set; url and versionName start as null.
	 */
	public boolean forceUpdate = false;
	public String url;
	public String versionName;
}
