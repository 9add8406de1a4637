/*
 * Loads the device's images in the background and hands them to PictureListActivity. onPreExecute
 * shows a spinner dialog that cannot be cancelled, and doInBackground fills owner.images through
 * ContentQueries. onPostExecute then runs on the UI thread: it builds a PictureAdapter over that
 * list, sets it on owner.listView, dismisses the dialog and clears owner.loadTask. The
 * Object-typed AsyncTask overrides cast and forward to typed helpers, and a cancelled task only
 * dismisses the dialog.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.ImageEntry;
import com.lanretix.nfc.tag_reader.util.ContentQueries;

import java.util.ArrayList;
import java.util.List;

class PictureLoadTask extends AsyncTask {
    final PictureListActivity owner;
	Context						context = null;
	ProgressDialog				progressDialog = null;
	
	public PictureLoadTask(PictureListActivity activity,Context c) {
		super();
		owner = activity;
		context = c;
	}
	
	private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(owner.getString(R.string.msg_loading_data));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new PictureLoaderKeyFilter(this));
        progressDialog.show();
	}

	private void dismissProgressDialog() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
	}
	
	/**
	 * Runs on the worker thread and replaces owner.images first, so a null query result leaves an
	 * empty list rather than null.
	 */
	protected List loadPictures(Void...params) {
		owner.images = new ArrayList();
		ContentQueries queries = new ContentQueries();
		ArrayList list = queries.getImages(context);
		if (list != null) {
			for (int i=0 ; i<list.size() ; i++)
				owner.images.add((ImageEntry)list.get(i));
		}
		return owner.images;
	}

	protected void applyLoadedPictures(List data) {
		super.onPostExecute(data);
		// The adapter reads owner.images, the same list returned as data.
		owner.adapter = new PictureAdapter(owner,context,0,owner.images);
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
		return loadPictures((Void[])params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// progressDialog must be non-null here, which holds once onPreExecute has run.
		dismissProgressDialog();
	}

	@Override
	protected void onPostExecute(Object data) {
		applyLoadedPictures((List)data);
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
