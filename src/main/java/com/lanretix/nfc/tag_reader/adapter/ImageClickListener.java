/*
 * Opens an image item's saved file: the item's text is taken as the file name in the save folder,
 * and a null name makes the click do nothing.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

import com.lanretix.nfc.tag_reader.data.typedata.TypeImage;

/**
 * 画像のクリックリスナーのクラス
 */
class ImageClickListener implements View.OnClickListener {
	final ReadListAdapter	host;
	final TypeImage				image;

	ImageClickListener(ReadListAdapter host, TypeImage image) {
		this.host = host;
		this.image = image;
	}

	@Override
	public void onClick(View v) {
		String filename = image.getText();
		if (filename != null) {
			host.viewFile(filename);
		}
	}
}
