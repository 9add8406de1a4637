package com.lanretix.nfc.tag_reader;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the flight mode message.
 */
class FlightModeHandler extends Handler {
	
	/**
	 * The foreground activity.
	 */
	final BaseActivity activity;
	
	/**
	 * Constructs the handler.
	 * @param activity the foreground activity.
	 */
	FlightModeHandler(BaseActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Checks the current flight mode.
	 */
	public void handleMessage(Message message) {
		
		// Every message triggers the check, and the message code is ignored. The handler runs on
		// the thread that created the activity.
		super.handleMessage(message);
		this.activity.checkFlightMode();
	}
}
