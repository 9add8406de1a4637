/*
 * Opens the given text as a URL through the adapter's viewUrl when the view is clicked.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

class TextClickListener implements View.OnClickListener {
	final ReadListAdapter adapter;
	final String text;

	TextClickListener(ReadListAdapter adapter, String text) {
		this.adapter = adapter;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
		adapter.viewUrl(text);
	}
	
}
