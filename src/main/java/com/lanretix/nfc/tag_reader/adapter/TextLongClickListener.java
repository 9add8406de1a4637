/*
 * Long-press handler that passes its captured text to the adapter's copyText, then returns false,
 * reporting the long press as not consumed.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

class TextLongClickListener implements View.OnLongClickListener {
	final ReadListAdapter adapter;
	final String text;

	TextLongClickListener(ReadListAdapter adapter, String text) {
		this.adapter = adapter;
		this.text = text;
	}

	@Override
	public boolean onLongClick(View view) {
		adapter.copyText(text);
		return false;
	}
	
}
