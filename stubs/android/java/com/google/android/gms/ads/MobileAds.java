// Stand-in for Google Mobile Ads' MobileAds (ad service): not the real library.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

	public static void initialize(Context context, String applicationId) {
		// Only logs; no SDK setup happens.
		Log.d("AdsStub", "initialize " + applicationId);
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
