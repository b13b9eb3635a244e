/*
 * Static getters and putters over one private preferences file shared by every caller. Each put
 * commits synchronously, so a later get from any screen sees the new value. A get for an absent
 * key returns the caller's default.
 */
package com.garnera.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file.
 */
public class SharedPrefsHelper {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("welvotra_prefs", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		// Reading a key stored as another type throws ClassCastException, so each key must keep
		// one type across all callers.
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}
}
