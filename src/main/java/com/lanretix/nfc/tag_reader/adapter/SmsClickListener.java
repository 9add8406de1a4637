/*
 * Tap handler that passes the TypeSms captured at bind time to the adapter's sendSms; bindSms
 * attaches it to the content area.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

import com.lanretix.nfc.tag_reader.data.typedata.TypeSms;

class SmsClickListener implements View.OnClickListener {
	final ReadListAdapter adapter;
	final TypeSms sms;

	SmsClickListener(ReadListAdapter adapter, TypeSms sms) {
		this.adapter = adapter;
		this.sms = sms;
	}

	@Override
	public void onClick(View view) {
		adapter.sendSms(sms);
	}
	
}
