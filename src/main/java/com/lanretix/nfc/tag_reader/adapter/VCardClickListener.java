/*
 * Opens a vCard item's saved file through the adapter's editFile, which builds a file URI in the
 * save folder and passes it to the vCard viewer.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

import com.lanretix.nfc.tag_reader.data.typedata.TypeVCard;

class VCardClickListener implements View.OnClickListener {
	final ReadListAdapter	host;
	final TypeVCard			card;

	VCardClickListener(ReadListAdapter host, TypeVCard card) {
		this.host = host;
		this.card = card;
	}

	@Override
	public void onClick(View v) {
		host.editFile(card.getFilename());
	}
}
