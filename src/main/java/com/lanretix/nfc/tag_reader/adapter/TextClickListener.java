package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

/**
 * Row click handler that opens a saved file by name.
 */
class TextClickListener implements View.OnClickListener {
	final ReadListAdapter	host;
	final String			text;

	TextClickListener(ReadListAdapter host, String text) {
		this.host = host;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		// A null name is ignored, so no path ending in "null" is built.
		if (text != null) {
			host.viewFile(text);
		}
	}
}
