/*
 * Adapts KeyValuePair to month entries: the title becomes the key and the level id the value, so
 * getYearMonth simply returns the title.
 */
package com.welvotra.game;

/**
 * One month (or game) entry. The title ("YYYY-MM" for a month) is its key, so storedMonths.contains
 * finds it with a KeyValuePair holding that key.
 */
public class Callback extends KeyValuePair {

	public void setLevelId(String levelId) {
		setValue(levelId);
	}

	public void setTitle(String title) {
		setKey(title);
	}

	public String getYearMonth() {
		return getKey();
	}
}
