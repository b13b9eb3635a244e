// Stand-in for Google Mobile Ads' AdRequest (ad service): not the real library.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.util.Log;

public final class AdRequest {

	public static final class Builder {

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
			// The extras are only logged, and the built request carries none of them.
			Log.d("AdsStub", "network extras for " + adapterClass.getSimpleName() + ": " + networkExtras);
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}

	private AdRequest() {
	}
}
