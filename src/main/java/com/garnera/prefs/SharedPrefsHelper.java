package com.garnera.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every variant reads and writes the one preferences file, so a value stored by one is read by the others.
 */
public class SharedPrefsHelper {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("welvotra_prefs", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean2(Context context, String key, boolean defValue) {
		return getBoolean(context, key, defValue);
	}

	public static void putBoolean2(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	public static boolean getSoundBoolean(Context context, String key, boolean defValue) {
		return getBoolean(context, key, defValue);
	}

	public static void putSoundBoolean(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	public static boolean getBooleanValue(Context context, String key, boolean defValue) {
		return getBoolean(context, key, defValue);
	}

	public static void putValue(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static int getInt2(Context context, String key, int defValue) {
		return getInt(context, key, defValue);
	}

	public static void putInt2(Context context, String key, int value) {
		putInt(context, key, value);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}
}
