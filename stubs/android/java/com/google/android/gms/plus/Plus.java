// Stand-in for Google Plus sign-in (Plus.API, SCOPE_PLUS_LOGIN) of Google Play services: not the real library.
package com.google.android.gms.plus;

public class Plus {

	public static final String API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
