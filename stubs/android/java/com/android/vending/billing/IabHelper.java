// Stand-in for the in-app billing helper IabHelper (billing service): not the real library. No store stands behind it:
// every purchase is answered unpaid (cancelled), unless a test's own call to setPaidForTests(true) makes it answer
// paid. Nothing but a test's own call sets it paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

	private static boolean paid = false;
	private int requestCode = -1;
	private String sku = null;
	private OnIabPurchaseFinishedListener listener = null;

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(boolean purchased, String sku);
	}

	/**
	 * The context is ignored and there is no startSetup step, so a purchase can be launched at
	 * once; the real helper also takes a public key and must be set up first.
	 */
	public IabHelper(Context context) {
	}

	public static void setPaidForTests(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * The answer comes as the purchase screen's result would: on the main thread, through handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, final int requestCode, OnIabPurchaseFinishedListener listener) {
		this.sku = sku;
		this.requestCode = requestCode;
		this.listener = listener;
		final int resultCode = paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				handleActivityResult(requestCode, resultCode, null);
			}
		});
	}

	/**
	 * Returns false for a request code that is not its pending purchase.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (listener == null || requestCode != this.requestCode)
			return false;
		OnIabPurchaseFinishedListener finished = listener;
		listener = null;
		finished.onIabPurchaseFinished(resultCode == Activity.RESULT_OK, sku);
		return true;
	}
}
