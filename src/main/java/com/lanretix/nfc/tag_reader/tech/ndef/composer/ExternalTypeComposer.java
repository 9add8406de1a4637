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
		records[0] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, NdefRecord.RTD_URI, new byte[0], mMsg.getBytes());
		return new NdefMessage(records);
	}	
}
