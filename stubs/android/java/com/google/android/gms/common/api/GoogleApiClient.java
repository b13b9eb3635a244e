// Stand-in for Google Play services' GoogleApiClient (games sign-in service): not the real library.
// connect() always succeeds: it reports onConnected to the callbacks, posted on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle bundle);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks = callbacks;
			return this;
		}

		/**
		 * The listener is dropped, so onConnectionFailed never runs; the real client calls it when
		 * a connection fails.
		 */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(String api) {
			Log.d("GmsStub", "addApi " + api);
			return this;
		}

		public Builder addScope(String scope) {
			Log.d("GmsStub", "addScope " + scope);
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private ConnectionCallbacks callbacks;
	private boolean connected = false;

	public void connect() {
		Log.d("GmsStub", "connect");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connected = true;
				if (callbacks != null)
					callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		Log.d("GmsStub", "disconnect");
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
