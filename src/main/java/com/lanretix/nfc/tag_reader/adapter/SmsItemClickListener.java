/*
 * Tap handler for the SMS body in bindRowFields. It holds plain TypeData and casts it to TypeSms
 * only on click, so a record of another class throws ClassCastException then.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

import com.lanretix.nfc.tag_reader.data.typedata.TypeData;
import com.lanretix.nfc.tag_reader.data.typedata.TypeSms;

class SmsItemClickListener implements View.OnClickListener {
	final ReadListAdapter adapter;
	final TypeData data;

	SmsItemClickListener(ReadListAdapter adapter, TypeData data) {
		this.adapter = adapter;
		this.data = data;
	}

	@Override
	public void onClick(View view) {
		adapter.sendSms((TypeSms) data);
	}
	
}
