package com.lanretix.nfc.tag_reader.tech.ndef.composer;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

public class ExternalTypeComposer extends NdefComposer {
	private String mMsg = null;
	private static final long serialVersionUID = 2284488605712959604L;
	
	public ExternalTypeComposer(String msg){
		super();
		mMsg = msg;
	}

	@Override
	public NdefMessage buildMessage() {
		NdefRecord[] records = new NdefRecord[1];
		// The type is the "domain:type" name of the message's "urn:nfc:ext:" URN, e.g. "kddi.com:app";
		// the whole URN stays the payload, which this app's reader takes.
		int typeEnd = mMsg.indexOf(':', mMsg.indexOf(':', "urn:nfc:ext:".length()) + 1);
		byte[] type = mMsg.substring("urn:nfc:ext:".length(), typeEnd).getBytes();
		records[0] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, type, new byte[0], mMsg.getBytes());
		return new NdefMessage(records);
	}	
}
