/*
 * Loads calendar events off the UI thread and shows them in the SetVCalendarActivity list as
 * checkable two-line rows. onPreExecute shows a non-cancelable spinner whose key listener swallows
 * search and long-press menu. doInBackground fetches the events. onPostExecute binds them to a new
 * adapter, sets the NoEvents view, dismisses the spinner and clears activity.loadTask.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.adapter.CheckableListAdapter;
import com.lanretix.nfc.tag_reader.util.ContentQueries;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.util.ArrayList;

class EventListLoadTask extends AsyncTask {
	final SetVCalendarActivity activity;
	Context context = null;
	ProgressDialog progressDialog = null;

	public EventListLoadTask(SetVCalendarActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	private void showProgressDialog() {

		//プログレスバーの表示
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(activity.getString(R.string.msg_loading_data));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new EventDialogKeyBlocker(this));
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
	 * Runs on the worker thread and passes the query's list through unchanged, so the item type is
	 * whatever getCalendarEvents returns.
	 */
	protected ArrayList loadEvents(Void... params) {
		ContentQueries contentQueries = new ContentQueries();
		ArrayList events = contentQueries.getCalendarEvents(context);
		// A null query result gives an empty list, which shows NoEvents.
		return events != null ? events : new ArrayList();
	}
	
	/**
	 * Runs on the UI thread after loading; the adapter uses the two-text checkbox row layout,
	 * unlike the single-text one used for contacts.
	 */
	protected void showEvents(ArrayList result) {
		super.onPostExecute(result);
		
		//再読み込みの完了
		if(result.isEmpty()) {
			ViewHelper.setActivityVisibility(activity, R.id.NoEvents, View.VISIBLE);
		} else {
			ViewHelper.setActivityVisibility(activity, R.id.NoEvents, View.GONE);
		}
		
		activity.adapter = new CheckableListAdapter(context, result, R.layout.list_checkbox_doubletext);
		activity.listView.setAdapter(activity.adapter);
		dismissProgressDialog();
		
		activity.loadTask = null;
	}
	
	protected void updateProgress(Void... params) {
		super.onProgressUpdate(params);
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return loadEvents((Void[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showEvents((ArrayList)result);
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
		// onPostExecute does not run after a cancel, so the spinner is closed here instead.
		dismissProgressDialog();
	}	
}
