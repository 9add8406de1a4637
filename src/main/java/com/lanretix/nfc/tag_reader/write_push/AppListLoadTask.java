/*
 * Loads the launcher apps in the background and hands them to AppListActivity. onPreExecute shows
 * a spinner dialog that cannot be cancelled, and doInBackground fills owner.appList through
 * ContentQueries. onPostExecute then runs on the UI thread: it wraps that list in an
 * AppListAdapter, sets it on owner.listView, dismisses the dialog and clears owner.loadTask. The
 * Object-typed AsyncTask overrides only cast and forward to the typed helpers, and a cancelled
 * task just dismisses the dialog.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.AppInfo;
import com.lanretix.nfc.tag_reader.util.ContentQueries;

import java.util.ArrayList;
import java.util.List;

class AppListLoadTask extends AsyncTask {
    final AppListActivity		owner;
	Context						context = null;
	ProgressDialog				progressDialog = null;
	
	public AppListLoadTask(AppListActivity activity,Context c) {
		super();
		owner = activity;
		context = c;
	}
	
	private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(owner.getString(R.string.msg_loading_data));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new AppLoaderKeyFilter(this));
        progressDialog.show();
	}

	private void dismissProgressDialog() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
	}
	
	/**
	 * Runs on the worker thread and replaces owner.appList before filling it, so a null query
	 * result leaves an empty list rather than null.
	 */
	protected List loadApps(Void...params) {
		owner.appList = new ArrayList();
		ContentQueries queries = new ContentQueries();
		ArrayList list = queries.getLauncherApps(context);
		if (list != null) {
			for (int i=0 ; i<list.size() ; i++)
				owner.appList.add((AppInfo)list.get(i));
		}
		return owner.appList;
	}

	protected void applyLoadedApps(List data) {
		super.onPostExecute(data);
		// The adapter reads owner.appList, the same list that doInBackground returned as data.
		owner.adapter = new AppListAdapter(owner,context,0,owner.appList);
		owner.listView.setAdapter(owner.adapter);
		dismissProgressDialog();
		// Clearing owner.loadTask marks that no load is running for the activity.
		owner.loadTask = null;
	}

	protected void updateProgress(Void... values) {
		super.onProgressUpdate(values);
	}

    @Override
	protected Object doInBackground(Object[] params) {
		return loadApps((Void[])params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// progressDialog must be non-null here, which holds once onPreExecute has run.
		dismissProgressDialog();
	}

	@Override
	protected void onPostExecute(Object data) {
		applyLoadedApps((List)data);
	}

    @Override
	protected void onPreExecute() {
		super.onPreExecute();
		showProgressDialog();
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Void[])values);
	}
	
}
