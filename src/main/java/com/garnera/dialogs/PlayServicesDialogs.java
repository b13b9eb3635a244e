package com.garnera.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

public class PlayServicesDialogs {

	/**
	 * Returns true only when a resolution was started. Every other path, including showing an
	 * error dialog, returns false. requestCode is passed to both the resolution and the error
	 * dialog.
	 */
	public static boolean showConnectionError( Activity activity, GoogleApiClient googleApiClient, com.google.android.gms.common.ConnectionResult result, int requestCode, String unsolvableConnection ) {
		if ( result.hasResolution() ) {
			// The error has a resolution; start it.
			try {
				result.startResolutionForResult( activity, requestCode );
				return true;
			} catch ( IntentSender.SendIntentException e ) {
				// there was an error with the resolution intent.
				googleApiClient.connect();
			}
		} else {
			// The error can't be resolved by the app, so we
			// show the corresponding error dialog to the user.
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog( result.getErrorCode(), activity, requestCode );

			if ( dialog != null ) {
				dialog.show();
			} else {
				// getErrorDialog can return null; in that case the caller's unsolvableConnection
				// text is shown instead.
				showMessageDialog( activity, unsolvableConnection );
			}
		}
		return false;
	}

	public static void showMessageDialog( Activity activity, String message ) {
		buildMessageDialog( activity, message ).show();
	}

	public static Dialog buildMessageDialog( Activity activity, String message ) {
		return new AlertDialog.Builder( activity )
			.setMessage( message )
			.setNeutralButton( android.R.string.ok, null )
			.create();
	}

}
