/*
 * Classifies a well-known handover-related record by its type bytes and stores both a RecordType
 * and an NdefType for the getters. The payload content is never read.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser;

import android.nfc.NdefRecord;

import java.util.Arrays;

public class HandoverRecordParser extends NdefParserBase {
	private NdefType ndefType;
	private RecordType recordType;

	@Override
	public NdefType getNdefType() {
		return ndefType;
	}

	@Override
	public RecordType getRecordType( int index ) {
		return recordType;
	}

	/**
	 * Nothing from the payload is kept, so extra payload has nothing to join.
	 */
	@Override
	public void appendPayload(byte[] payload) {
		// NA
	}

	@Override
	void parsePayload(NdefRecord rec) {
		// The alternative carrier gets its own NdefType, while the three handover types share
		// NDEF_TYPE_HANDOVER. A type that matches none of the four leaves both fields unchanged,
		// which is null on a new parser.
		if(Arrays.equals(rec.getType(), NdefRecord.RTD_ALTERNATIVE_CARRIER)) {
			recordType = RecordType.RECORD_TYPE_ALTERNATIVE_CARRIER;
			ndefType = NdefType.NDEF_TYPE_ALTERNATIVE;
		}
		else if(Arrays.equals(rec.getType(), NdefRecord.RTD_HANDOVER_CARRIER)) {
			recordType = RecordType.RECORD_TYPE_HANDOVER_CARRIER;
			ndefType = NdefType.NDEF_TYPE_HANDOVER;
		}
		else if(Arrays.equals(rec.getType(), NdefRecord.RTD_HANDOVER_REQUEST)) {
			recordType = RecordType.RECORD_TYPE_HANDOVER_REQUEST;
			ndefType = NdefType.NDEF_TYPE_HANDOVER;
		}
		else if(Arrays.equals(rec.getType(), NdefRecord.RTD_HANDOVER_SELECT)) {
			recordType = RecordType.RECORD_TYPE_HANDOVER_SELECT;
			ndefType = NdefType.NDEF_TYPE_HANDOVER;
		}
	}
	
	@Override
	public RecordType[] getRecordTypes() {
    	RecordType[] types = new RecordType[1];
    	types[0] = getRecordType(0);
		return types;
	}

}
