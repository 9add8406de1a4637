/*
 * Shared base for the record parsers. setRecord keeps the record and hands it to the subclass's
 * parsePayload, and each getter a record kind does not support returns null by default.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser;

import android.nfc.NdefRecord;

import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.ActionType;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.UriType;

public abstract class NdefParserBase implements INdefParser {
	private NdefRecord record = null;

	public abstract void appendPayload( byte[] payload );
	abstract void parsePayload( NdefRecord rec );
	
	/**
	 * The record is stored before parsePayload runs, so it is kept even if parsing throws.
	 */
	public void setRecord( NdefRecord rec ) {
		record = rec;
		parsePayload( rec );
	}

    @Override
	public ActionType getActionType() {
		return null;
	}

	@Override
	public UriType getUriType(int index) {
		return null;
	}

	@Override
	public String getUri(int index) {
		return null;
	}

	@Override
	public String getLanguageCode(int index) {
		return null;
	}

	@Override
	public byte[] getPayload(int index) {
		return null;
	}

	@Override
	public NdefRecord getRecord(int index) {
		// Only one record is held, so any index other than 0 gives null.
		if ( index == 0 ) {
			return record;
		}
		else {
			return null;
		}
	}

}
