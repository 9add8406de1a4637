/*
 * Toggles a row's checkbox in the delete list and mirrors the new state into the activity's items
 * array at the same position, which DeleteTask later reads.
 */
package com.lanretix.nfc.tag_reader.history;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lanretix.nfc.tag_reader.R;

class DeleteItemClickListener implements AdapterView.OnItemClickListener {
	final HistoryDeleteActivity activity;
	DeleteItemClickListener(final HistoryDeleteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {

		final ListView listView = (ListView) parent;
		final Cursor cursor = (Cursor) listView.getItemAtPosition(position);
		// The id column depends on the activity's listType, via getIdColumnName.
		final int selectedId = cursor.getInt(cursor.getColumnIndex((HistoryBaseActivity.getIdColumnName(this.activity.listType))));
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.history_checkBox);
		// The checkbox's current state decides the toggle: unselecting resets the stored id to -1,
		// and selecting stores this row's id.
		if(checkBox.isChecked()){
			checkBox.setChecked(false);
			this.activity.items[position].setSelected(false);
			this.activity.items[position].setSelectedId(-1);
		}else{
			checkBox.setChecked(true);
			this.activity.items[position].setSelected(true);
			this.activity.items[position].setSelectedId(selectedId);
		}
	}
}
