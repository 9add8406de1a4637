package com.lanretix.nfc.tag_reader.write_push;

class GpsTimeoutRunnable implements Runnable {
	
	final SetGPSActivity activity;
	
	GpsTimeoutRunnable(SetGPSActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		// Updates are stopped before the failure is shown.
		activity.stopLocationUpdates();
		activity.showLocationFailed();
	}
}
