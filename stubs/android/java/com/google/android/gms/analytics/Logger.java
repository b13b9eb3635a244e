// Stand-in for Google Analytics' Logger (analytics service): not the real library.
package com.google.android.gms.analytics;

public class Logger {

	public static class LogLevel {
		public static final int VERBOSE = 0;
	}

	/**
	 * The level is ignored.
	 */
	public void setLogLevel(int level) {
	}
}
