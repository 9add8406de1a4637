package com.lanretix.nfc.tag_reader;

import android.content.DialogInterface;

/**
 * Implements the click listener of the NO button.
 */
class NoClickListener implements DialogInterface.OnClickListener {
	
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
	NoClickListener(MessageDialogFragment dialog,int dialogId,int actionCode) {
		// Stores the dialog id and action code passed back to onDialogNo. The fragment's activity
		// must be a BaseActivity at the time of the click.
		this.dialog = dialog;
		this.dialogId = dialogId;
		this.actionCode = actionCode;
	}
	
	/**
	 * Handles the click event of the NO button.
	 */
	public void onClick(DialogInterface dialog, int which) {
		((BaseActivity) this.dialog.getActivity()).onDialogNo(this.dialogId,this.actionCode);
	}
	}
