/*
 * Tap handler for the mail body in bindRowFields. It holds plain TypeData and casts it to TypeMail
 * only on click, so a record of another class throws ClassCastException then.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

import com.lanretix.nfc.tag_reader.data.typedata.TypeData;
import com.lanretix.nfc.tag_reader.data.typedata.TypeMail;

class MailItemClickListener implements View.OnClickListener {
	final ReadListAdapter adapter;
	final TypeData data;

	MailItemClickListener(ReadListAdapter adapter, TypeData data) {
		this.adapter = adapter;
		this.data = data;
	}

	@Override
	public void onClick(View view) {
		adapter.sendMail((TypeMail) data);
	}
	
}
