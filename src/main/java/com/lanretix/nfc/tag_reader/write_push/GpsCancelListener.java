package com.lanretix.nfc.tag_reader.write_push;

import android.content.DialogInterface;

class GpsCancelListener implements DialogInterface.OnCancelListener {
	
	final SetGPSActivity activity;
	
	GpsCancelListener(SetGPSActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Any cancel of the dialog stops the location updates.
		activity.stopLocationUpdates();
	}
}
