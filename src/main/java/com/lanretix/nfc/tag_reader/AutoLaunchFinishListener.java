package com.lanretix.nfc.tag_reader;

import android.content.DialogInterface;

/**
 * Implements the finish listener of the auto launch dialog.
 */
class AutoLaunchFinishListener implements DialogInterface.OnDismissListener {
	
	/**
	 * The auto launch dismiss listener which owns this listener.
	 */
	final AutoLaunchDismissListener owner;
	
	/**
	 * Constructs the finish listener.
	 * @param owner the auto launch dismiss listener.
	 */
	AutoLaunchFinishListener(AutoLaunchDismissListener owner) {
		this.owner = owner;
	}
	
	/**
	 * Notifies the activity that the dismiss is done.
	 */
	public void onDismiss(DialogInterface dialog) {
		
		// Called on every close of the auto launch dialog, whether by button or by key. The
		// subclass hook is skipped while the activity is finishing.
		if (this.owner.activity.isFinishing() == false) {
			// Notify activity that the auto launch dialog is closed.
			this.owner.activity.onAutoLaunchDismissed();
		}
	}
	}
