package com.lanretix.nfc.tag_reader;

import android.content.DialogInterface;

import com.lanretix.nfc.tag_reader.util.TosDialog;

/**
 * Implements the dismiss listener of the warning dialog.
 */
class PrimaryDialogDismissListener implements DialogInterface.OnDismissListener {
	
	/**
	 * The foreground activity.
	 */
	final BaseActivity activity;
	
	/**
	 * Constructs the dismiss listener.
	 * @param activity the foreground activity.
	 */
	PrimaryDialogDismissListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Displays confirmation dialog.
	 */
	public void onDismiss(DialogInterface dialog)
	{
		// Cleared first, because the warning dialog is gone in every case.
		this.activity.warningDialog = null;
		// While the activity is finishing the chain stops here. The confirmation dialog's dismiss
		// listener opens the auto launch dialog next.
		if(this.activity.isFinishing() == false)
		{
			this.activity.confirmDialog = TosDialog.createTosDialog(this.activity, true);
			this.activity.confirmDialog.setOnCancelListener(
				new SecondaryDialogCancelListener(this));
			this.activity.confirmDialog.setOnDismissListener(this.activity.dialogDismissListener);
			this.activity.confirmDialog.setOnKeyListener(
					new SecondaryDialogKeyListener(this));
			this.activity.confirmDialog.show();
		}
	}
    }
