// Stand-in for Google Mobile Ads' InterstitialAd (ad service): not the real library.
// A load reports onAdLoaded; a show reports onAdOpened then onAdClosed at once; all posted on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

	private AdListener listener;
	private String adUnitId;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.d("AdsStub", "interstitial load " + adUnitId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onAdLoaded();
			}
		});
	}

	/**
	 * This shows even when no load has finished; the real ad shows only once it has loaded.
	 */
	public void show() {
		Log.d("AdsStub", "interstitial show " + adUnitId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdOpened();
					listener.onAdClosed();
				}
			}
		});
	}
}
