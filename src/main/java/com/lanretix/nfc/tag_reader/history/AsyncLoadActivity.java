package com.lanretix.nfc.tag_reader.history;

import android.annotation.SuppressLint;

@SuppressLint("Registered")
public class AsyncLoadActivity extends HistoryBaseActivity {

	LoadTask loadTask = null;
	
	protected boolean getRealDisplayWidth() {
		return (loadTask != null);
	}
	
	protected  void showWarningDialog() {
		// Cancels any previous task first, so only one load runs at a time.
		this.registerAirplaneReceiver();
		loadTask =  new LoadTask(this);
		loadTask.execute();
	}
	
	protected void registerAirplaneReceiver(){
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask =  null;
		}
	}
	
	protected void unregisterAirplaneReceiver(){};
	
	protected void checkFlightMode() {}
	
	@Override
	public void onPause() {
		super.onPause();
		// Loading is cancelled on pause. Subclasses may restart it in onResume.
		this.registerAirplaneReceiver();
	}	
	
	@Override
	protected void onDestroy() {
		this.registerAirplaneReceiver();
		super.onDestroy();
	}	
	

}
