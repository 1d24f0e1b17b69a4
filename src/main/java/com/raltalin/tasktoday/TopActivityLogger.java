/*
 * Runnable that logs the login screen's reported top activity name, and writes null when no name
 * is returned.
 */
package com.raltalin.tasktoday;

import com.raltalin.tasktoday.util.AppLog;

class TopActivityLogger implements Runnable {

	TopActivityLogger(Login login) {
		this.login = login;
	}

	public void run() {
		String name = login.getTopActivityName(login);
		AppLog.logInfo("Login", "Current top activity "
		        + (name == null ? "null" : name));
	}
	
	final Login login;

}
