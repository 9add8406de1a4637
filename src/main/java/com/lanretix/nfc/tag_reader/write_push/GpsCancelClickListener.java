/*
 * Dialog button handler that cancels the dialog on click; cancelling, unlike a plain dismiss, also
 * triggers the dialog's cancel listener.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.DialogInterface;

class GpsCancelClickListener implements DialogInterface.OnClickListener {

	final SetGPSActivity activity;
	
	GpsCancelClickListener(SetGPSActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
