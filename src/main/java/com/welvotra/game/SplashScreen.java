/*
 * Shows the splash screen. It records the screen size in static fields, which the scale methods
 * use to turn sizes from a 320 by 480 design into pixels. It opens YearMonthActivity after one
 * second. If started from a notification, it logs that and clears all notifications.
 */
package com.welvotra.game;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.garnera.constants.AppConstants;
import com.welvotra.game.TrackingConstants.ButtonEvent;
import com.welvotra.game.TrackingConstants.ScreenTarget;

public class SplashScreen extends BaseActivity {

	/**
	 * Set in every onCreate before any layout work; scaleWidth, scaleHeight and scaleText read
	 * these.
	 */
	public static int displayWidth;
	public static int displayHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowmanager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowmanager.getDefaultDisplay();
		display.getMetrics(metrics);

		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		currentActivity=this;
		
		String notification=getIntent().getStringExtra("notificationTrack");
		// Only a notification launch carries this extra; the event is sent before all of the app's
		// notifications are cleared.
		if(notification!=null)	{
		sendEvent(ButtonEvent.NOTIFICATIONTRACK.name(), ScreenTarget.NOTIFICATIONPUSH.name());
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		}
		
		
		// After 1000 ms, opens the next screen and finishes this one, so Back does not return to
		// the splash.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AppConstants.keepMusicOnPause = true;
				
				Intent intent = new Intent(SplashScreen.this,
						YearMonthActivity.class);
				startActivity(intent);
				finish();
			}
		}, 1000);
	}

	@Override
	public int scaleWidth(int width) {
		// For example, width 36 on a 1080 px wide display gives 36 / 320 × 1080 = 121.5, cut to
		// 121.
		double fraction = width / 320.0;
		int size = (int) (fraction * displayWidth);
		if (size == 0)
			return 1;
		else
			return size;

	}

	@Override
	public int scaleHeight(int height) {
		double fraction = height / 480.0;
		// For example, height 1 on a 400 px display gives 0.83, cut to 0, which returns 1 so thin
		// lines stay visible.
		int size = (int) (fraction * displayHeight);
		if (size == 0)
			return 1;
		else
			return size;
	}

	@Override
	public float scaleText(int size) {
		double fraction = size / 320.0;
		float scaled = (float) (fraction * displayWidth);
		if (scaled == 0)
			return 1;
		else
			return scaled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_splash_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
