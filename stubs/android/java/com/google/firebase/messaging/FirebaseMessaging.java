// Stand-in for the token side of Firebase Cloud Messaging (push service): not the real library. The registration
// token is made at random once per install and kept in the stand-in's own preferences file (firebase_messaging_standin).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseMessaging {

	private final Context context;

	private FirebaseMessaging(Context context) {
		this.context = context;
	}

	public static FirebaseMessaging getInstance(Context context) {
		return new FirebaseMessaging(context.getApplicationContext());
	}

	/**
	 * This answers at once with a String; the real call returns a Task that completes later.
	 */
	public String getToken() {
		SharedPreferences prefs = context.getSharedPreferences("firebase_messaging_standin", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
