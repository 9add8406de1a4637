package com.lanretix.nfc.tag_reader.tech.ndef.composer;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

public class AbsoluteUriComposer extends NdefComposer {
	private static final long serialVersionUID = 3843609620056419804L;

	private final String mUri;

	public AbsoluteUriComposer(String uri){
		mUri = uri;
	}
	
	/**
	 * The URI bytes, in the platform default charset, form the type, where readers look for an
	 * absolute URI, and the payload, which this app's reader takes; the record ID stays empty.
	 */
	@Override
	public NdefMessage buildMessage() {
		NdefRecord[] records = new NdefRecord[1];
		records[0] = new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, mUri.getBytes(), new byte[0], mUri.getBytes());
		return new NdefMessage(records);
	}
}
