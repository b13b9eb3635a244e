// Stand-in for Crashlytics (crash-report service): not the real library. Logs the exceptions it is given.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

	public static void logException(Throwable throwable) {
		// Only writes to logcat; nothing is kept or sent as a crash report, unlike the real kit.
		Log.e("CrashlyticsStub", "logException", throwable);
	}
}
