package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

/**
 * Handles a click only by calling startHandover on the adapter.
 */
class HandoverClickListener implements View.OnClickListener {
	final ReadListAdapter adapter;

	HandoverClickListener(ReadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.startHandover();
	}
	
}
