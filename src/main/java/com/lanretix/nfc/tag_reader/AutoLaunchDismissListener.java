package com.lanretix.nfc.tag_reader;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Implements the dismiss listener of the confirmation dialog, which opens the
 * auto launch dialog.
 */
class AutoLaunchDismissListener implements DialogInterface.OnDismissListener {
	
	/**
	 * The foreground activity.
	 */
	final BaseActivity activity;
	
	/**
	 * Constructs the dismiss listener.
	 * @param activity the activity.
	 */
	AutoLaunchDismissListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Opens auto launch dialog.
	 */
	public void onDismiss(DialogInterface dialog) {
		// Cleared first, because the confirmation dialog is gone in every case.
		this.activity.confirmDialog = null;
		// Skipped while finishing, which is always the case after the confirmation dialog was
		// cancelled.
		if(this.activity.isFinishing() == false)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setTitle(R.string.dialog_title_autolaunch);
			builder.setMessage(R.string.dialog_message_autolaunch);
			// Both buttons share one listener, which tells them apart by the button id.
			builder.setPositiveButton(R.string.btn_yes, this.activity.autoLaunchListener);
			builder.setNegativeButton(R.string.btn_no, this.activity.autoLaunchListener);
			this.activity.autoLaunchDialog = builder.create();
			this.activity.autoLaunchDialog.setOnDismissListener(
					new AutoLaunchFinishListener(this));
			this.activity.autoLaunchDialog.setOnKeyListener(
					new AutoLaunchKeyListener(this));
			this.activity.autoLaunchDialog.show();
		}
	}
	}
