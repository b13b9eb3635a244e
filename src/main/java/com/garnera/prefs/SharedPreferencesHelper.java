package com.garnera.prefs;

/**
 * The same helper under another name: it reads and writes SharedPrefsHelper's one store.
 */
public class SharedPreferencesHelper extends SharedPrefsHelper {
}
