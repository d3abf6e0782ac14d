package com.fenneLin.activityComm;

/**
 * A sign-in finished in a web page ("true") leaves the app's session to be refreshed once the
 * personal center hears of the sign-in.
 */
public final class CommonLogin {
	public static String loginPending = "false";
}
