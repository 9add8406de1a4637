package com.lanretix.nfc.tag_reader;

import android.content.DialogInterface;

/**
 * Implements the cancel listener of the confirmation dialog.
 */
class SecondaryDialogCancelListener implements DialogInterface.OnCancelListener {
	
	/**
	 * The primary dismiss listener which owns this listener.
	 */
	final PrimaryDialogDismissListener owner;
	
	/**
	 * Constructs the cancel listener.
	 * @param owner the primary dismiss listener.
	 */
	SecondaryDialogCancelListener(PrimaryDialogDismissListener owner) {
		this.owner = owner;
	}
	
	/**
	 * Closes confirmation dialog.
	 */
	public void onCancel(DialogInterface dialog)
	{
		this.owner.activity.confirmDialog = null;
		// A cancel is followed by a dismiss. AutoLaunchDismissListener then sees the finishing
		// activity and shows no auto launch dialog.
		this.owner.activity.finish();
	}
    }
