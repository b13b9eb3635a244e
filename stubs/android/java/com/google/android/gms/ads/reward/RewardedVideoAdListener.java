// Stand-in for Google Mobile Ads' RewardedVideoAdListener (rewarded video ad service): not the real library.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

	void onRewardedVideoAdClosed();

	void onRewardedVideoAdFailedToLoad(int errorCode);

	void onRewardedVideoAdLeftApplication();

	void onRewardedVideoAdLoaded();

	void onRewardedVideoAdOpened();

	void onRewarded(RewardItem reward);

	void onRewardedVideoCompleted();

	void onRewardedVideoStarted();
}
