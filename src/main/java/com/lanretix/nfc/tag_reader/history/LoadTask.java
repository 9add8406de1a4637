package com.lanretix.nfc.tag_reader.history;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lanretix.nfc.tag_reader.R;

/**
 * Runs the activity's loadInBackground off the UI thread behind a non-cancelable
 * spinner.
 */
class LoadTask extends AsyncTask<Void, Void, Void> {
	final AsyncLoadActivity activity;
	ProgressDialog dialog = null;
	LoadTask(final AsyncLoadActivity activity) {
		super();
		this.activity = activity;
	}

	protected Void doLoad(final Void... params) {
		this.activity.loadInBackground();
		return null;
	}
	
	protected void onLoadDone(final Void result) {
		super.onPostExecute(result);
		
		// update UI
		this.activity.showLoadedData();
		
		// finish UI
		this.dismissDialog();
		// Cleared so isLoading reports false once loading has finished.
		this.activity.loadTask = null;	// dangling object
	}	
	
	@Override
	protected Void doInBackground(final Void... params) {
		return this.doLoad(params);
	}

	@Override
	protected void onCancelled() {
		// A cancelled task never reaches onLoadDone, so showLoadedData is skipped and only the
		// dialog is closed.
		super.onCancelled();
		this.dismissDialog();
	}

	@Override
	protected void onPostExecute(final Void result) {
		this.onLoadDone(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.showDialog();
	}
	

	private void showDialog() {
		this.dialog = new ProgressDialog(this.activity);
		this.dialog.setMessage(this.activity.getString(R.string.msg_loading_data));
		this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.dialog.setCancelable(false);
		this.dialog.setOnKeyListener(new LoadKeyListener(this)); // disable search button
		this.dialog.show();
	}	
	
	private void dismissDialog() {
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		this.dialog = null; // dangling object
	}
	
}
