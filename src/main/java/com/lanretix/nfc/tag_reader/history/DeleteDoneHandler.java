/*
 * Ends the delete screen after a DeleteTask completes: it shows the same short toast whatever
 * result is, then finishes the HistoryDeleteActivity.
 */
package com.lanretix.nfc.tag_reader.history;

import android.widget.Toast;

import com.lanretix.nfc.tag_reader.R;

class DeleteDoneHandler implements DeleteCallback {
	final HistoryDeleteActivity activity;
	DeleteDoneHandler(final HistoryDeleteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDeleteComplete(final boolean result){
		Toast.makeText(this.activity, R.string.msg_history_delete, Toast.LENGTH_SHORT).show();
		this.activity.finish();
	}
}
