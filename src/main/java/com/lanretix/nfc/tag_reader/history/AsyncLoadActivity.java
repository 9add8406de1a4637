/*
 * Runs a subclass's loading in a LoadTask: startLoad replaces any running task, loadInBackground
 * and showLoadedData are the hooks that task calls, and pausing or destroying the activity cancels
 * it.
 */
package com.lanretix.nfc.tag_reader.history;

import android.annotation.SuppressLint;

@SuppressLint("Registered")
public class AsyncLoadActivity extends HistoryBaseActivity {

	LoadTask loadTask = null;
	
	protected boolean isLoading() {
		return (loadTask != null);
	}
	
	protected  void startLoad() {
		// Cancelling first keeps at most one task in loadTask.
		this.cancelLoad();
		loadTask =  new LoadTask(this);
		loadTask.execute();
	}
	
	protected void cancelLoad(){
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask =  null;
		}
	}
	
	protected void loadInBackground(){};
	
	protected void showLoadedData() {}
	
	@Override
	public void onPause() {
		super.onPause();
		this.cancelLoad();
	}	
	
	@Override
	protected void onDestroy() {
		this.cancelLoad();
		super.onDestroy();
	}	
	

}
