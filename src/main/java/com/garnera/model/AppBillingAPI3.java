/*
 * Starts the purchase of the one full-access product through IabHelper and passes the result to a
 * single PurchaseListener: a completed purchase reports its product id, and any other outcome
 * reports a verification failure.
 */
package com.garnera.model;

import android.app.Activity;
import android.content.Context;

import com.android.vending.billing.IabHelper;

/**
 * Buys access to all puzzles through the in-app billing helper.
 */
public class AppBillingAPI3 {

	private static final String ALL_GAME_ACCESS = "welvotra_all_game_access";
	private static final int PURCHASE_REQUEST = 10001;
	public IabHelper iabHelper = null;
	private Activity activity = null;
	private PurchaseListener purchaseListener = null;

	public interface PurchaseListener {
		void onPurchaseSucceeded(String productId);

		void onPurchaseVerificationFailed();
	}

	public AppBillingAPI3(Activity activity, Context context) {
		this.activity = activity;
		iabHelper = new IabHelper(context);
	}

	public void setPurchaseListener(PurchaseListener purchaseListener) {
		this.purchaseListener = purchaseListener;
	}

	/**
	 * startPurchase launches from whichever activity was set last, either here or in the
	 * constructor.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A listener must be set before the flow finishes, because the result is passed to it without
	 * a null check.
	 */
	public void startPurchase() {
		iabHelper.launchPurchaseFlow(activity, ALL_GAME_ACCESS, PURCHASE_REQUEST,
				new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(boolean purchased, String sku) {
						if (purchased)
							purchaseListener.onPurchaseSucceeded(sku);
						else
							purchaseListener.onPurchaseVerificationFailed();
					}
				});
	}
}
