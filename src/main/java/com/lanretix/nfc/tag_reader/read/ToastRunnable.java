/*
 * Each run shows the message as a long toast on the activity; both are fixed at construction.
 */
package com.lanretix.nfc.tag_reader.read;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final ReadDataActivity activity;
	final String message;

	ToastRunnable(ReadDataActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(this.activity, this.message, Toast.LENGTH_LONG).show();
	}
}
