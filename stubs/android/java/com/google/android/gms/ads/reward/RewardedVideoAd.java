// Stand-in for Google Mobile Ads' RewardedVideoAd (rewarded video ad service): not the real library.
// A load reports loaded; a show reports opened, started, rewarded (REWARD_AMOUNT hints) and closed; all posted on the main thread.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

	public static final int REWARD_AMOUNT = 3;

	private RewardedVideoAdListener listener;
	private boolean loaded = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		Log.d("AdsStub", "rewarded video load " + adUnitId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null)
					listener.onRewardedVideoAdLoaded();
			}
		});
	}

	/**
	 * This runs the whole sequence even when isLoaded() is false, and it never calls
	 * onRewardedVideoCompleted or a failure callback.
	 */
	public void show() {
		Log.d("AdsStub", "rewarded video show");
		loaded = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRewardedVideoAdOpened();
					listener.onRewardedVideoStarted();
					listener.onRewarded(new RewardItem(REWARD_AMOUNT));
					listener.onRewardedVideoAdClosed();
				}
			}
		});
	}

	public void pause(Context context) {
	}

	public void resume(Context context) {
	}
}
