/*
 * Handles push messaging for the app in two separate paths. registerFcmToken stores the current
 * token in the shared preferences and marks it unsent whenever it differs from the stored one.
 * onMessageReceived turns a message's data map into one notification, unless the stored
 * notification switch is off.
 */
package com.garnera.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.garnera.prefs.SharedPrefsHelper;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welvotra.game.R;
import com.welvotra.game.SplashScreen;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * Used both to create the channel and to build each notification; the two must match for the
	 * notification to appear on API 26 and up.
	 */
	private static final String CHANNEL_ID = "puzzles";

	public static void registerFcmToken(Context context) {
		keepToken(context, FirebaseMessaging.getInstance(context).getToken());
	}

	/**
	 * A new token is sent to the game server once more by YearMonthActivity (insert_pin).
	 */
	private static void keepToken(Context context, String token) {
		// Comparing first keeps the sent flag when the same token is registered again, so it is
		// resent only after a real change.
		if (!token.equals(SharedPrefsHelper.getString(context, "fire_base_pin", ""))) {
			SharedPrefsHelper.putString(context, "fire_base_pin", token);
			SharedPrefsHelper.putBoolean(context, "is_fire_base_pin_send_to_server", false);
		}
	}

	/**
	 * Shows the message's "title" and "body" when notifications are on in Settings; a tap opens SplashScreen.
	 */
	@Override
	public void onMessageReceived(RemoteMessage message) {
		if (!SharedPrefsHelper.getBoolean(this, "is_notfication_show", true))
			return;
		Map<String, String> data = message.getData();
		// Falls back to the app name when the data has no title; a missing body just leaves the
		// text line empty.
		String title = data.get("title") != null ? data.get("title") : getString(R.string.app_name);
		Intent intent = new Intent(this, SplashScreen.class);
		intent.putExtra("notificationTrack", "notificationTrack");
		// NEW_TASK is needed to start an activity from a service; CLEAR_TOP brings back an
		// existing SplashScreen instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// UPDATE_CURRENT makes the shared pending intent carry this intent's extras; with request
		// code 0, every message reuses one pending intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		// The id is always 0, so a new message replaces the previous notification instead of
		// adding another.
		manager.notify(0, new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(data.get("body"))
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.build());
	}
}
