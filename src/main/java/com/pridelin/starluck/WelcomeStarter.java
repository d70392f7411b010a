/*
 * When run, starts WelcomeRedirect on a new thread so its polling never blocks the caller.
 */
package com.pridelin.starluck;

final class WelcomeStarter implements Runnable {
	final WelcomeActivity activity;

	WelcomeStarter(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		new Thread(new WelcomeRedirect(this)).start();
	}}
