/*
 * Opens a saved image by file name through the adapter's viewFile; a null name makes the click do
 * nothing.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

class ImageFileClickListener implements View.OnClickListener {
	final ReadListAdapter	host;
	final String			filename;

	ImageFileClickListener(ReadListAdapter host, String filename) {
		this.host = host;
		this.filename = filename;
	}

	@Override
	public void onClick(View v) {
		if (filename != null) {
			host.viewFile(filename);
		}
	}
}
