// Stand-in for Google Mobile Ads' AdView (banner ad service): not the real library.
// Shows a small "Ad" placeholder; a load reports onAdLoaded, posted on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

	private AdListener listener;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		TextView placeholder = new TextView(context);
		placeholder.setText("Ad");
		addView(placeholder);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		Log.d("AdsStub", "banner size " + adSize);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * This load never fails and never checks that a unit id and size were set first, which the
	 * real view requires.
	 */
	public void loadAd(AdRequest request) {
		Log.d("AdsStub", "banner load " + adUnitId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onAdLoaded();
			}
		});
	}

	public void destroy() {
		Log.d("AdsStub", "banner destroy");
		listener = null;
	}
}
