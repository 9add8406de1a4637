/*
 * Deletes the selected history entries on a worker thread while a non-cancelable spinner is shown,
 * then reports the outcome through a DeleteCallback. The ids of the cursor's rows are paired by
 * index with the items array to find the selected ones. Selecting every row recreates the table
 * outright; otherwise only the selected ids are removed. For read history, saved files tied to the
 * removed entries are deleted from the save folder as well.
 */
package com.lanretix.nfc.tag_reader.history;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.history.db.DBHelper;
import com.lanretix.nfc.tag_reader.history.db.HistoryRecord;
import com.lanretix.nfc.tag_reader.util.MediaFileUtils;
import com.lanretix.nfc.tag_reader.util.UriUtils;

import java.util.ArrayList;

public class DeleteTask extends AsyncTask<Void, Void, Boolean> {
	private final static String TAG = DeleteTask.class.getSimpleName();

	private ProgressDialog progressDialog;
	private DeleteCallback callback = null;
	
	// for deletion
	private Context context = null;
	DBHelper dbHelper = null;
	private Cursor cursor = null;
	private int listType;
	DeleteSelection[] items = null;
	
	public DeleteTask(final Context context, final int listType, final DBHelper dbHelper,
			final Cursor cursor, final DeleteSelection[] items, final DeleteCallback callback) {
		super();
		if(context != null) {
			this.context = context;
		}
		
		this.listType = listType;
		this.dbHelper = dbHelper;
		this.cursor = cursor;
		this.items = items;
		this.callback = callback;
	}
	
	@Override
	protected Boolean doInBackground(final Void... params) {
		// Runs off the UI thread; onPostExecute then passes the returned flag to finishDeletion.
		return this.deleteItems(params);
	}

	@Override
	protected void onCancelled() {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		// With callback cleared, nothing reports completion after cancellation.
		this.callback = null;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		this.finishDeletion(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage(this.context.getString(R.string.msg_deleting_info));
		this.progressDialog.setCancelable(false);
		// setCancelable(false) blocks the back key, and DeleteKeyListener consumes search and
		// long-press menu.
		this.progressDialog.setOnKeyListener(new DeleteKeyListener(this)); // disable search button
		this.progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(final Void... values) {
		this.updateProgress(values);
	}

	
	protected void finishDeletion(final Boolean result){
		super.onPostExecute(result);
		
		// dismiss dialog
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		
		// callback
		if (this.callback != null) {
			this.callback.onDeleteComplete(result);
			// Cleared after use so a second finishDeletion call reports nothing.
			this.callback = null; // memory leak
		}
	}
	
	protected void updateProgress(final Void... values) {
		super.onProgressUpdate(values);
		
		// check for thread canceled
		if (super.isCancelled() && this.progressDialog != null && this.progressDialog.isShowing()) {
			// dismiss dialog
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}		
	}
	
	protected Boolean deleteItems(final Void... params) {
		// Without a context or a callback nothing is deleted and false is returned.
		if ((this.context == null) || (this.callback == null)) {
			return false;
		}
		
		// An unknown listType yields a null table type.
		final DBHelper.TBL_TYPE tableType = HistoryBaseActivity.getTableType(this.listType);
		// ids is read by the same index as items, so items must follow the cursor's row order and
		// be no longer than ids.
		final long[] ids = this.dbHelper.getIds(tableType, this.cursor);
		final ArrayList<Long> selectedIds = new ArrayList<Long>();			
		for(int i=0;i<this.items.length;i++) {
			if(this.items[i].isSelected()){
				selectedIds.add(ids[i]);
			}
		}

		// Example: three rows with items selected true, false, true give two ids, not three, so
		// only those two are deleted. With an empty cursor and nothing selected both counts are
		// zero and the table is recreated.
		if (selectedIds.size() == this.cursor.getCount()) {
			// recreate the table if all targets are selected
			this.dbHelper.recreateTable(tableType);
			if (tableType == DBHelper.TBL_TYPE.READ) {
				// Clearing the save folder and recreating READ_DATA drop every stored file and
				// data row of the read history along with the table.
				MediaFileUtils.clearDirectory(UriUtils.getSaveFolderPath(this.context));
				// read data
				this.dbHelper.recreateTable(DBHelper.TBL_TYPE.READ_DATA);
			}
		} else {
			// delete by IDs
			if (tableType == DBHelper.TBL_TYPE.READ) {
				final String[] column = new String[]{"key_id", "extra"};
				final HistoryRecord[] dataRecords = this.dbHelper.queryReadData(column, null);
				final ArrayList<String> fileNames = new ArrayList<String>();
				for (final HistoryRecord dataRecord : (dataRecords != null) ? dataRecords : new HistoryRecord[0]) {
					// A data row's file is removed only when its key_id is among the selected ids
					// and its extra is non-empty.
					if ((selectedIds.indexOf(dataRecord.keyId) != -1) && (dataRecord.extra.length() > 0)) {
						fileNames.add(dataRecord.extra);
					}
				}
				MediaFileUtils.deleteFiles(UriUtils.getSaveFolderPath(this.context), fileNames.toArray(new String[fileNames.size()]));
			}
			
			// delete records from db
			this.dbHelper.deleteByIds(tableType, selectedIds.toArray(new Long[selectedIds.size()]));
		}
		
		return true;
	}
	
}
