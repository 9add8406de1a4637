package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

/**
 * A tap passes the text captured at bind time to viewUrl.
 */
class TextLinkClickListener implements View.OnClickListener {
	final ReadListAdapter adapter;
	final String text;

	TextLinkClickListener(ReadListAdapter adapter, String text) {
		this.adapter = adapter;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
		adapter.viewUrl(text);
	}
	
}
