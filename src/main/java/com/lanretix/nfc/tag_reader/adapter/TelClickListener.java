/*
 * Tap handler that passes the TypeTel captured at bind time to the adapter's callTel; bindTel
 * attaches it to the number text.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

import com.lanretix.nfc.tag_reader.data.typedata.TypeTel;

class TelClickListener implements View.OnClickListener {
	final ReadListAdapter adapter;
	final TypeTel tel;

	TelClickListener(ReadListAdapter adapter, TypeTel tel) {
		this.adapter = adapter;
		this.tel = tel;
	}

	@Override
	public void onClick(View view) {
		adapter.callTel(tel);
	}
	
}
