package com.lanretix.nfc.tag_reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Implements the airplane mode receiver.
 */
class AirplaneModeReceiver extends BroadcastReceiver {
	
	/**
	 * The foreground activity.
	 */
	final BaseActivity activity;
	
	/**
	 * Constructs the receiver.
	 * @param activity the foreground activity.
	 */
	AirplaneModeReceiver(BaseActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Processes the airplane mode change.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The shared flag is set on every broadcast. Without window focus, the check waits for
		// onWindowFocusChanged.
		BaseActivity.flightModeChanged = true;
		if (this.activity.hasWindowFocus() == true) {
			
			// Check the current flight mode.
			this.activity.handler.sendEmptyMessage(1);
		}
	}
}
