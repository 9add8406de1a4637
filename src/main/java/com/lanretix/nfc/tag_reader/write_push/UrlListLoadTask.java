/*
 * Loads browser bookmarks off the UI thread and shows them in the UrlListActivity list as two-line
 * rows. onPreExecute shows a non-cancelable spinner. doInBackground rebuilds activity.items from
 * the bookmarks. onPostExecute binds activity.items to a DoubleTextAdapter, dismisses the spinner
 * and clears activity.loadTask; a cancel dismisses the spinner instead.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.adapter.DoubleTextAdapter;
import com.lanretix.nfc.tag_reader.data.LabeledItem;
import com.lanretix.nfc.tag_reader.data.TextPair;
import com.lanretix.nfc.tag_reader.util.ContentQueries;

import java.util.ArrayList;
import java.util.List;

class UrlListLoadTask extends AsyncTask {
	final UrlListActivity activity;
	Context context = null;
	ProgressDialog progressDialog = null;

	public UrlListLoadTask(UrlListActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	private void showProgressDialog() {
		//プログレスバーの表示
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(activity.getString(R.string.msg_loading_data));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new UrlDialogKeyBlocker(this));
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
	 * Each bookmark becomes a LabeledItem built from its value and then its key, in the order the
	 * query returns them; for example, two bookmarks give two items. A null result leaves
	 * activity.items empty.
	 */
	protected List loadUrlList(Void ... params){
		activity.items = new ArrayList();
		ContentQueries contentQueries = new ContentQueries();
		ArrayList bookmarks = contentQueries.getBrowserBookmarks(context);
		
		if(bookmarks != null) {
			for(int cnt=0; cnt < bookmarks.size(); cnt++) {
				activity.items.add(new LabeledItem(((TextPair)bookmarks.get(cnt)).value, ((TextPair)bookmarks.get(cnt)).key));
			}
		}
		return activity.items;
	}
	
	protected void showUrlList(List result){
		super.onPostExecute(result);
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
		return loadUrlList((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showUrlList((List)result);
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
		// Cancelling skips onPostExecute, so the spinner is closed here and activity.loadTask is
		// left as it was.
		dismissProgressDialog();
	}

}
