package com.welvotra.game;

/**
 * A plain holder. Both fields stay null until they are set.
 */
public class KeyValuePair {
	private String key;

	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	// Pairs are equal by key: storedMonths.contains finds a month by its "YYYY-MM".
	@Override
	public boolean equals(Object o) {
		return o instanceof KeyValuePair && (key == null ? ((KeyValuePair) o).key == null : key.equals(((KeyValuePair) o).key));
	}

	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}

}
