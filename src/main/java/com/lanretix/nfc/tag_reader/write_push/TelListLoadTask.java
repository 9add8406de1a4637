/*
 * Builds the list of phone numbers for TelListActivity off the UI thread and shows each as a
 * two-line row. A non-cancelable spinner is shown in onPreExecute. doInBackground replaces
 * activity.items with a fresh list and fills it. onPostExecute binds activity.items to a
 * DoubleTextAdapter, dismisses the spinner and clears activity.loadTask. activity.items is written
 * on the worker thread and read on the UI thread, so it is the state the two phases share.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.adapter.DoubleTextAdapter;
import com.lanretix.nfc.tag_reader.data.ContactEntry;
import com.lanretix.nfc.tag_reader.data.LabeledItem;
import com.lanretix.nfc.tag_reader.util.ContentQueries;

import java.util.ArrayList;
import java.util.List;

class TelListLoadTask extends AsyncTask {
	final TelListActivity activity;
	
	ProgressDialog progressDialog = null;
	Context context = null;
	
	public TelListLoadTask(TelListActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	private void showProgressDialog() {
		//プログレスバーの表示
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(activity.getString(R.string.msg_loading_data));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new TelDialogKeyBlocker(this));
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		//プログレスバーの単純消去
		if(progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
	
	/**
	 * The device's own number, when known, goes first with the device label, then each phone
	 * contact's number with its name. For example, a known device number and two contacts give
	 * three items. A null query result just adds nothing.
	 */
	protected List loadTelList(Void ... params){
		activity.items = new ArrayList();
		ContentQueries contentQueries = new ContentQueries();
		
		String deviceTelephoneNumber = contentQueries.getPhoneNumber(context);
		if (deviceTelephoneNumber != null) {
			activity.items.add(new LabeledItem(deviceTelephoneNumber, activity.getString(R.string.device_tel_no)));
		}
		
		
		ArrayList entries = contentQueries.getPhoneContacts(context);
		
		if (entries != null) {
			for(int cnt=0; cnt < entries.size(); cnt++) {
				activity.items.add(new LabeledItem(((ContactEntry)entries.get(cnt)).value, ((ContactEntry)entries.get(cnt)).name));
			}
		}
		
		return activity.items;
	}
	
	protected void showTelList(List result){
		super.onPostExecute(result);
		// The adapter is built from activity.items rather than result, which here are the same
		// list.
		activity.adapter = new DoubleTextAdapter(this.context, activity.items);
		activity.listView.setAdapter(activity.adapter);
		dismissProgressDialog();
		
		activity.loadTask = null;
	}

	protected void updateProgress(Void... params) {
		super.onProgressUpdate(params);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadTelList((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showTelList((List)result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Void[])values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showProgressDialog();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		dismissProgressDialog();
	}
}
