/*
 * Decodes an external-type record's whole payload as UTF-8 text and returns it from getUri for any
 * index.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser;

import android.nfc.NdefRecord;

import java.io.UnsupportedEncodingException;

public class ExternalRecordParser extends NdefParserBase {
    private String text = null;

	public ExternalRecordParser() {
	}

	@Override
	public NdefType getNdefType() {
		return NdefType.NDEF_TYPE_EXTERNAL;
	}

	@Override
	public RecordType getRecordType( int index ) {
		return RecordType.RECORD_TYPE_EXTERNAL;
	}

	/**
	 * Decodes further payload bytes as UTF-8 and adds them after the text already held.
	 */
	@Override
	public void appendPayload(byte[] payload) {
        try {
			text += new String(payload, 0, payload.length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required on every Java platform, so this branch is not expected to
			// run.
			throw new IllegalArgumentException();
		}
	}

	@Override
	void parsePayload(NdefRecord rec) {
        try {
			// Replaces any earlier text, since setRecord starts a fresh record through this
			// method.
			text = new String(rec.getPayload(), 0, rec.getPayload().length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException();
		}
	}
	
	@Override
	public RecordType[] getRecordTypes() {
    	RecordType[] types = new RecordType[1];
    	types[0] = getRecordType(0);
		return types;
	}
	@Override
	public String getUri(int index) {
		return text;
	}
}
