/*
 * Follows the same lifecycle as the app and picture loaders. onPreExecute shows a spinner dialog
 * that cannot be cancelled, and doInBackground queries the email contacts into owner.contacts.
 * onPostExecute builds a DoubleTextAdapter over them, attaches it to owner.listView, dismisses the
 * dialog and clears owner.loadTask. A cancelled task only dismisses the dialog. The Object-typed
 * AsyncTask overrides cast and forward to the typed helpers.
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

/**
 * Loads email contacts as LabeledItem(address, name) into owner.contacts, shown through a
 * DoubleTextAdapter.
 */
class MailLoadTask extends AsyncTask {
    /**
     * The list activity whose contacts, adapter, listView and loadTask fields this task writes.
     */
    final MailListActivity		owner;
	Context						context = null;
	ProgressDialog				progressDialog = null;
	
	public MailLoadTask(MailListActivity activity,Context context) {
		super();
		owner = activity;
		this.context = context;
	}
	
	private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(owner.getString(R.string.msg_loading_data));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new MailLoaderKeyFilter(this));
        progressDialog.show();
	}

	private void dismissProgressDialog() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
	}
	
	/**
	 * Runs off the UI thread. owner.contacts is replaced before the loop, so it is empty, not
	 * null, when the query returns null; each ContactEntry gives its value first and its name
	 * second to the new LabeledItem.
	 */
	protected List loadMails(Void...params) {
		owner.contacts = new ArrayList();
		ContentQueries queries = new ContentQueries();
		ArrayList list = queries.getEmailContacts(context);
		if (list != null) {
			for (int i=0 ; i<list.size() ; i++) {
				LabeledItem contact = new LabeledItem(((ContactEntry)list.get(i)).value,
					((ContactEntry)list.get(i)).name);
				owner.contacts.add(contact);
			}
		}
		return owner.contacts;
	}

	protected void applyLoadedMails(List data) {
		super.onPostExecute(data);
		// The adapter reads owner.contacts, the same list returned as data.
		owner.adapter = new DoubleTextAdapter(context,owner.contacts);
		owner.listView.setAdapter(owner.adapter);
		// The dialog goes only after the adapter is set, so the list is filled before the spinner
		// disappears.
		dismissProgressDialog();
		owner.loadTask = null;
	}

	protected void updateProgress(Void... values) {
		super.onProgressUpdate(values);
	}

    @Override
	protected Object doInBackground(Object[] params) {
		return loadMails((Void[])params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// progressDialog must be non-null here, which holds once onPreExecute has run.
		dismissProgressDialog();
	}

	@Override
	protected void onPostExecute(Object data) {
		applyLoadedMails((List)data);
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
