/*
 * Passes rewarded-video events to the game activity and keeps the shared
 * AppConstants.rewardedVideoLoaded flag current. Loading sets the flag. A load failure clears it
 * and reports the video as finished. A reward clears it and grants either the given amount or a
 * random 2 to 5 on the UI thread. Closing the video calls onRewardedVideoFinished.
 */
package com.garnera.ads;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garnera.constants.AppConstants;
import com.welvotra.game.BaseActivity;

import java.util.Random;

public class RewardedAdListener implements RewardedVideoAdListener {

	/**
	 * Static, so each new listener replaces the activity used by every instance.
	 */
	private static BaseActivity activity;

	public RewardedAdListener(BaseActivity activity) {
		RewardedAdListener.activity = activity;
	}

	@Override
	public void onRewardedVideoAdClosed() {
		activity.onRewardedVideoFinished();
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		AppConstants.rewardedVideoLoaded = false;
		activity.onRewardedVideoFinished();
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		AppConstants.rewardedVideoLoaded = true;
	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewarded(RewardItem rewardItem) {
		AppConstants.rewardedVideoLoaded = false;

		try {
			// A null rewardItem throws here and ends in reportException below.
			final int reward = rewardItem.getAmount();

			// A positive amount is granted on the calling thread, while the fallback is posted to
			// the UI thread.
			if (reward > 0) {
				activity.grantReward(reward);
			} else {
				// No amount given: grant a random reward between 2 and 5
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Random r = new Random();
						// nextInt(4) yields 0 to 3, so randomReward is 2 to 5.
						int randomReward = r.nextInt(4) + 2;

						if (randomReward <= 0) {
							randomReward = 2;
						}

						activity.grantReward(randomReward);
					}
				});
			}
		} catch (Exception ex) {
			BaseActivity.reportException(ex);
		}
	}

	@Override
	public void onRewardedVideoCompleted() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}

}
