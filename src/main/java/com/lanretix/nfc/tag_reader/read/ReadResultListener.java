/*
 * Hands a finished read result to ReadDataActivity. It stores the result as dataHolder, launches
 * the first entry when autorun is enabled, then binds a ReadListAdapter over the data list to the
 * ListViewInfo list. A null result leaves the activity untouched.
 */
package com.lanretix.nfc.tag_reader.read;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.adapter.ReadListAdapter;
import com.lanretix.nfc.tag_reader.data.typedata.TypeDataBuilder;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

class ReadResultListener implements ReadCallback {
	final ReadDataActivity activity;

	ReadResultListener(ReadDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReadComplete(TypeDataBuilder result) {
		if (result != null) {
			this.activity.dataHolder = result;

			if (this.activity.prefs.isAutorunEnabled(this.activity))
				this.activity.launchFirstEntry();
			this.activity.listView = ViewHelper.findListView(this.activity,
					R.id.ListViewInfo);
			this.activity.adapter = new ReadListAdapter(
					this.activity,
					this.activity.dataHolder.getDataList());
			this.activity.listView.setAdapter(this.activity.adapter);
		}
	}

}
