/*
 * Wraps caller-supplied bytes in a single-record message whose TNF is MIME media and whose type
 * string comes from the base class's RecordType-to-MIME table; the record ID is empty. A composer
 * built with RECORD_TYPE_UNKNOWN builds null, so write() returns false.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.composer;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.RecordType;

public class MediaComposer extends NdefComposer {
	private byte[] mData = null;
	private RecordType mType = RecordType.RECORD_TYPE_UNKNOWN;
	private static final long serialVersionUID = -2921823735948640428L;

	public MediaComposer(RecordType type, byte[] data) {
		super();
		mData = data;
		mType = type;
	}

	@Override
	public NdefMessage buildMessage() {
		NdefMessage message = null;
		if(mType != RecordType.RECORD_TYPE_UNKNOWN) {
			String mimeType = getMimeType(mType);
			NdefRecord[] records = new NdefRecord[1];
			records[0] = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeType.getBytes(), new byte[0], mData);	
			message = new NdefMessage(records);
		}
			
		return message;
	}

}
