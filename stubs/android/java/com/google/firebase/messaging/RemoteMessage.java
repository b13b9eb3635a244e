// Stand-in for a Firebase Cloud Messaging message (push service): not the real library. Only its data bundle;
// a driver or test makes one from a Map of data to hand to onMessageReceived.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

	private final Map<String, String> data;

	public RemoteMessage(Map<String, String> data) {
		this.data = data;
	}

	public Map<String, String> getData() {
		return data;
	}
}
