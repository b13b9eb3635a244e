// Stand-in for Google Play services' ConnectionResult (sign-in service): not the real library.
// Holds an error code; it has no resolution, so callers show their own error instead.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

public class ConnectionResult {

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		Log.d("GmsStub", "startResolutionForResult " + requestCode);
		throw new IntentSender.SendIntentException("no resolution in the stand-in");
	}

	public int getErrorCode() {
		return errorCode;
	}
}
