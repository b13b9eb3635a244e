// Stand-in for Google Mobile Ads' RewardItem (rewarded video ad service): not the real library.
package com.google.android.gms.ads.reward;

/**
 * This stub has no getType, unlike the real reward, which also names its type.
 */
public class RewardItem {

	private final int amount;

	public RewardItem(int amount) {
		this.amount = amount;
	}

	public int getAmount() {
		return amount;
	}
}
