package com.garnera.ads;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welvotra.game.BaseActivity;

public class BannerAdController extends AdListener {
	
	public AdView adView = null;
	private AdReadyListener listener = null;
	private BaseActivity activity = null;
	
	public BannerAdController(BaseActivity activity, AdReadyListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	/**
	 * Any previous AdView is destroyed and taken out of the layout before a new one replaces it, so
	 * repeated calls don't leave several banners. The view is attached to the layout before the
	 * first load.
	 */
	public void showBanner(LinearLayout linearLayout) {	    
	    try {
	    	if (adView != null) {
	    		adView.removeAllViews();
	    		adView.destroy();
	    		linearLayout.removeView(adView);
	    	}
	    	adView = new AdView(activity);
		    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		    adView.setAdSize(AdSize.SMART_BANNER);		    
		    // This controller receives the ad events; see onAdLoaded.
		    adView.setAdListener(this);
			linearLayout.addView(adView);
	    	loadAd();
	    } catch (Exception e) {
	    }
	}
	
	public void loadAd() {
	    if (adView != null) {
		    adView.loadAd(new AdRequest.Builder().build());
	    }
	}
	
	@Override
	public void onAdClosed() {
		super.onAdClosed();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
	}

	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
	}

	@Override
	public void onAdLoaded() {		
		// listener may be null. It is notified before the base handler runs.
		if (listener != null) {
			listener.onReady();
		}
		
		super.onAdLoaded();
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
	}
}
