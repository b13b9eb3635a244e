/*
 * Wraps a message dialog built by PlayServicesDialogs; the dialog is made once in the constructor,
 * and show displays that same dialog.
 */
package com.garnera.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.garnera.dialogs.PlayServicesDialogs;

/**
 * A message with an OK button.
 */
public class CustomMessageDialog {

	private Dialog dialog;

	public CustomMessageDialog(Activity activity, String message) {
		dialog = PlayServicesDialogs.buildMessageDialog(activity, message);
	}

	public void show() {
		dialog.show();
	}
}
