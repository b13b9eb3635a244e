// Stand-in for Google Analytics' Tracker (analytics service): not the real library. Logs each hit.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		// The hit is only logged; nothing is sent.
		Log.d("AnalyticsStub", trackingId + " screen=" + screenName + " hit=" + hit);
	}
}
