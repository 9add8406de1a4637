package com.lanretix.nfc.tag_reader.write_push;

class GpsUpdateRunnable implements Runnable {
	
	final SetGPSActivity activity;
	
	GpsUpdateRunnable(SetGPSActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		// The receiver is registered before the flight mode is checked.
		activity.registerAirplaneReceiver();
		activity.checkFlightMode();
	}
}
