package com.lanretix.nfc.tag_reader;

import android.content.DialogInterface;

/**
 * Implements the cancel listener of the warning dialog.
 */
class PrimaryDialogCancelListener implements DialogInterface.OnCancelListener {
	
	/**
	 * The foreground activity.
	 */
	final BaseActivity activity;
	
	/**
	 * Constructs the cancel listener.
	 * @param activity the foreground activity.
	 */
	PrimaryDialogCancelListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Closes warning dialog.
	 */
	public void onCancel(DialogInterface dialog) {
		// The dismiss listener is removed before finishing, so a cancel closes the activity
		// instead of opening the confirmation dialog.
		if (this.activity.warningDialog != null) {
			this.activity.warningDialog.setOnDismissListener(null);
			this.activity.warningDialog = null;
		}
		this.activity.finish();
	}
    }
