// Stand-in for Google Play services' GooglePlayServicesUtil (sign-in service): not the real library.
// Has no error dialog of its own: answers null, so the caller shows its own message.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

public class GooglePlayServicesUtil {

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		Log.d("GmsStub", "getErrorDialog " + errorCode + " request " + requestCode);
		return null;
	}
}
