package com.lanretix.nfc.tag_reader;

import android.content.DialogInterface;

/**
 * Implements the click listener of the YES button.
 */
class YesClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * The message dialog.
	 */
	final MessageDialogFragment dialog;
	
	/**
	 * The message dialog Id.
	 */
	final int dialogId;

	/**
	 * Action code.
	 */
	final int actionCode;
	
	/**
	 * Constructs the click listener.
	 * @param dialog the message dialog.
	 */
	YesClickListener(MessageDialogFragment dialog,int dialogId,int actionCode) {
		this.dialog = dialog;
		this.dialogId = dialogId;
		this.actionCode = actionCode;
	}
	
	/**
	 * Handles the click event of the YES button.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// The fragment must be attached to a BaseActivity, otherwise the cast fails. The dialog id
		// and action code are passed through unchanged.
		BaseActivity activity = ((BaseActivity) this.dialog.getActivity());
		activity.onDialogYes(this.dialogId,this.actionCode);
	}
	}
