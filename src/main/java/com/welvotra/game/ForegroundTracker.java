/*
 * Tracks whether any activity of the app is in the foreground and starts or stops the music when
 * that changes. It is registered once for the whole application through install. A pause schedules
 * a check 500 ms later, and a resume cancels that check. The fields isForeground and isPaused
 * decide whether the check counts as leaving the app.
 */
package com.welvotra.game;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

	public static final String logTag = "com.garnera.welvotra.b";

	private static ForegroundTracker instance = null;

	/**
	 * Creates and registers the tracker on the first call only. Later calls return that same
	 * instance and ignore their argument.
	 */
	public static ForegroundTracker install(Application app) {
		if (instance == null) {
			instance = new ForegroundTracker();
			app.registerActivityLifecycleCallbacks(instance);
		}
		return instance;
	}

	private boolean isForeground = false;
	private boolean isPaused = true;
	private Handler handler = new Handler();
	/**
	 * Holds the one scheduled background check so a later pause or resume can cancel it. The
	 * Handler uses the looper of the thread that builds the tracker.
	 */
	private Runnable pendingBackgroundCheck;

	@Override
	public void onActivityPaused(final Activity activity) {
		isPaused = true;
		if (pendingBackgroundCheck != null) {
			handler.removeCallbacks(pendingBackgroundCheck);
		}
		// Delay so that switching between activities is not seen as leaving the app
		handler.postDelayed(pendingBackgroundCheck = new Runnable() {
			@Override
			public void run() {
				if (isForeground && isPaused) {
					isForeground = false;
					Log.i(logTag, "went background");
					MusicPlayer.getInstance(activity).stopMusic();
					
				} else {
					Log.i(logTag, "still foreground");
				}
			}
		}, 500);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		isPaused = false;
		// If the app was in the background, the music starts. If an activity resumes within 500 ms
		// of another pausing, the check is cancelled and nothing changes.
		boolean wasBackground = !isForeground;
		isForeground = true;
		if (pendingBackgroundCheck != null) {
			handler.removeCallbacks(pendingBackgroundCheck);
		}
		if (wasBackground) {
			Log.i(logTag, "went foreground");
			MusicPlayer.getInstance(activity).startMusic();
			
		} else {
			Log.i(logTag, "still foreground");
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

}
