/*
 * Handles a tap on a history row, choosing what to open from the activity's listType. Read entries
 * open a details screen given a where clause; write and P2P entries rebuild their stored composer,
 * put it into ReaderState and start the matching write or push screen for a result.
 */
package com.lanretix.nfc.tag_reader.history;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.history.db.HistoryRecord;
import com.lanretix.nfc.tag_reader.history.db.HistoryUtil;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.NdefComposer;
import com.lanretix.nfc.tag_reader.write_push.P2PPushActivity;
import com.lanretix.nfc.tag_reader.write_push.UriPushActivity;
import com.lanretix.nfc.tag_reader.write_push.UriPushComposer;
import com.lanretix.nfc.tag_reader.write_push.WritePushActivity;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final HistoryListActivity activity;
	HistoryItemClickListener(final HistoryListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {

		final ListView listView = (ListView) parent;
		final Cursor cursor = (Cursor) listView.getItemAtPosition(position);
		// listType 0 is read history, matching getTableType.
		if (this.activity.listType == 0) {
			final long selectedId = cursor.getLong(cursor.getColumnIndex("_id"));
			final int type	= cursor.getInt(cursor.getColumnIndex("type"));
			// HistoryReadDetailsActivity swaps key_id for _id in this clause to query the read
			// table, so for row id 42 it must read key_id = 42.
			final String where = "key_id = " + selectedId;
			final HistoryRecord[] records = this.activity.dbHelper.queryReadDataWhere(where);
			// A null result stops before any screen opens; otherwise the records are only checked
			// and then cleared.
			if (records == null) {
				// failed...
				return;
			}
			// Type 100 rows open the FeliCa details screen; every other type opens the general
			// read details.
			if (type == 100) {
				// FeliCa
				final Intent intent = new Intent(this.activity, HistoryFelicaDetailsActivity.class);
				intent.putExtra(this.activity.getString(R.string.key_data), where);
				this.activity.startActivity(intent);
			} else {
				final Intent intent = new Intent(this.activity, HistoryReadDetailsActivity.class);
				intent.putExtra(this.activity.getString(R.string.key_data), where);
				this.activity.startActivity(intent);
			}
			this.activity.clearRecords(records);
		} else if (this.activity.listType == 1) {
			// bypass reading
			final int type = cursor.getInt(cursor.getColumnIndex("type"));
			final String content = cursor.getString(cursor.getColumnIndex("content"));
			final byte[] blob = cursor.getBlob(cursor.getColumnIndex("data"));
			final NdefComposer composer = HistoryUtil.deserializeNdefComposer(blob);
			// Share mode off marks this as a write rather than a push.
			this.activity.prefs.setShareMode(Boolean.valueOf(false));
			final Intent intent = new Intent(this.activity, WritePushActivity.class);
			// The composer, type and content go into ReaderState, with setEnabled(false), before
			// the write screen starts.
			ReaderState.setData(type, composer, content);
			ReaderState.setEnabled(false);
			this.activity.startActivityForResult(intent, 0);
		} else if (this.activity.listType == 2) {
			final int type = cursor.getInt(cursor.getColumnIndex("type"));
			final String content = cursor.getString(cursor.getColumnIndex("content"));
			final byte[] blob = cursor.getBlob(cursor.getColumnIndex("data"));
			// The sign of the stored type picks the composer: zero or above is an NDEF composer,
			// below zero a URI push composer.
			if (type >= 0) {
				// NdefComposer
				final NdefComposer composer = HistoryUtil.deserializeNdefComposer(blob);
				this.activity.prefs.setShareMode(Boolean.valueOf(true));
				final Intent intent = new Intent(this.activity, P2PPushActivity.class);
				ReaderState.setData(type, composer, content);
				ReaderState.setEnabled(false);
				this.activity.startActivityForResult(intent, 0);
			} else {
				// UriPushComposer
				final UriPushComposer composer = HistoryUtil.deserializeUriPushComposer(blob);
				// A blob that cannot be deserialized, or one without URIs, opens nothing.
				if (composer == null) {
					return;
				}
				final Uri[] uris = composer.getUris();
				if (uris == null) {
					return;
				}
				this.activity.prefs.setShareMode(Boolean.valueOf(true));
				final Intent intent = new Intent(this.activity, UriPushActivity.class);
				// The type is negated back to positive, so a stored -7 is passed on as 7.
				ReaderState.setData(-type, null, content);
				ReaderState.setPushUris(uris);
				ReaderState.setEnabled(false);
				this.activity.startActivityForResult(intent, 0);
			}
		}
	}
}
