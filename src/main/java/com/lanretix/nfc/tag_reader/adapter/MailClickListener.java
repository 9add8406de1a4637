/*
 * Tap handler that passes the TypeMail captured at bind time to the adapter's sendMail; bindMail
 * attaches it to the content area.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

import com.lanretix.nfc.tag_reader.data.typedata.TypeMail;

class MailClickListener implements View.OnClickListener {
	final ReadListAdapter adapter;
	final TypeMail mail;

	MailClickListener(ReadListAdapter adapter, TypeMail mail) {
		this.adapter = adapter;
		this.mail = mail;
	}

	@Override
	public void onClick(View view) {
		adapter.sendMail(mail);
	}
	
}
