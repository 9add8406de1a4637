/*
 * Loads the device's contact names off the UI thread and shows them in the SetVCardActivity list
 * as checkable rows. onPreExecute shows a non-cancelable spinner dialog. doInBackground builds a
 * list of names and fills activity.contactIds with the matching values in the same order.
 * onPostExecute binds the list, toggles the NoContacts view, closes the dialog and clears
 * activity.loadTask. The activity's contactIds, adapter, listView and loadTask fields are the
 * state this task shares with it.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.adapter.CheckableListAdapter;
import com.lanretix.nfc.tag_reader.data.ContactEntry;
import com.lanretix.nfc.tag_reader.util.ContentQueries;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.util.ArrayList;

class ContactListLoadTask extends AsyncTask {
	final SetVCardActivity activity;
	Context context = null;
	ProgressDialog progressDialog = null;

	public ContactListLoadTask(SetVCardActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	private void showProgressDialog() {
		//プログレスバーの表示
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(activity.getString(R.string.msg_loading_data));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new ContactDialogKeyBlocker(this));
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
	 * Runs on the worker thread, and position i in the returned list and in activity.contactIds
	 * refers to the same entry; for example, three entries give three names and a three-element
	 * contactIds array. A null query result leaves contactIds untouched and returns an empty list.
	 */
	protected ArrayList loadContacts(Void... params) {
		ArrayList dspList = new ArrayList();
		ArrayList resultEntryList = null;
		String[] contactIds = null;
		ContentQueries contentQueries = new ContentQueries();
		resultEntryList = contentQueries.getContactNames(context);

		if(resultEntryList != null) {
			contactIds = new String[resultEntryList.size()];
			activity.contactIds = contactIds;

			for(int cnt=0; cnt < resultEntryList.size(); cnt++) {
				dspList.add(((ContactEntry)resultEntryList.get(cnt)).name);
				contactIds[cnt] = ((ContactEntry)resultEntryList.get(cnt)).value;
			}
		}

		return dspList;
	}

	/**
	 * Runs on the UI thread: an empty result makes the NoContacts view visible, otherwise it is
	 * hidden.
	 */
	protected void showContacts(ArrayList result) {
		super.onPostExecute(result);
		//再読み込みの完了
		if(result.isEmpty()) {
			ViewHelper.setActivityVisibility(activity, R.id.NoContacts, View.VISIBLE);
		} else {
			ViewHelper.setActivityVisibility(activity, R.id.NoContacts, View.GONE);
		}
		
		activity.adapter = new CheckableListAdapter(context, result, R.layout.list_checkbox_text);
		activity.listView.setAdapter(activity.adapter);
		dismissProgressDialog();
		
		activity.loadTask = null;
	}

	protected void updateProgress(Void... params) {
		super.onProgressUpdate(params);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadContacts((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showContacts((ArrayList)result);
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
