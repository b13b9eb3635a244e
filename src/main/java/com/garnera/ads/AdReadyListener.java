/*
 * Callback that the banner controller fires once a banner ad has loaded.
 */
package com.garnera.ads;

public interface AdReadyListener {
	public void onReady();
}
