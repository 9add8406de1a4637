/*
 * Chooses a parser for one NDEF record from its TNF and, for well-known records, from its type
 * bytes, then loads the record into that parser. Empty, unknown and unchanged TNFs throw
 * IllegalArgumentException to the caller. A record that no branch claims, or whose parser rejects
 * it with IllegalArgumentException during setRecord, gets an UnknownParser. Every other path
 * returns a non-null parser.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser;

import android.nfc.NdefRecord;

import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser;
import com.lanretix.nfc.tag_reader.tech.ndef.NdefUtils;

import java.util.Arrays;

public class NdefParserFactory {
	/**
	 * Compared bytewise with the record's type bytes to detect the well-known "act" type.
	 */
	private static final byte[] actTypeBytes = new byte[] { 'a', 'c', 't' };

	public static INdefParser createParser(NdefRecord rec) {
		NdefParserBase parser = null;

		if (rec.getTnf() == NdefRecord.TNF_EMPTY) {
		    throw new IllegalArgumentException();
		} else if (rec.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
			if (Arrays.equals(rec.getType(), NdefRecord.RTD_TEXT)) {
				parser = new TextParser();
			} else if (Arrays.equals(rec.getType(), NdefRecord.RTD_URI)) {
				parser = new UriParser();
			} else if (Arrays.equals(rec.getType(),	NdefRecord.RTD_SMART_POSTER)) {
				parser = new SmartPosterParser();
			} else if (Arrays.equals(rec.getType(), actTypeBytes)) {
				parser = new ActionRecordParser();
			} else if (Arrays.equals(rec.getType(), NdefRecord.RTD_ALTERNATIVE_CARRIER)) {
				parser = new HandoverRecordParser();
			} else if (Arrays.equals(rec.getType(), NdefRecord.RTD_HANDOVER_CARRIER)) {
				parser = new HandoverRecordParser();
			} else if (Arrays.equals(rec.getType(), NdefRecord.RTD_HANDOVER_REQUEST)) {
				parser = new HandoverRecordParser();
			} else if (Arrays.equals(rec.getType(), NdefRecord.RTD_HANDOVER_SELECT)) {
				parser = new HandoverRecordParser();
			} else {
				// Another well-known type becomes a media record only if NdefUtils accepts its
				// type string; otherwise parser stays null.
				if (NdefUtils.isMimeTypeSupported(new String(rec.getType()))) {
					parser = new MediaRecordParser();
				}
			}
		} else if (rec.getTnf() == NdefRecord.TNF_MIME_MEDIA) {
			// Every MIME record gets a media parser here. A type missing from its table is
			// rejected in parsePayload and caught below.
			parser = new MediaRecordParser();
		} else if (rec.getTnf() == NdefRecord.TNF_ABSOLUTE_URI) {
			parser = new UriParser();
		} else if (rec.getTnf() == NdefRecord.TNF_EXTERNAL_TYPE) {
			parser = new ExternalRecordParser();
		} else if (rec.getTnf() == NdefRecord.TNF_UNKNOWN) {
            throw new IllegalArgumentException();
		} else if (rec.getTnf() == NdefRecord.TNF_UNCHANGED) {
            throw new IllegalArgumentException();
		}

		// A TNF value outside the listed ones also arrives here with a null parser.
		if ( parser == null ) {
			parser = new UnknownParser();
		}
		else {
			// Only IllegalArgumentException is turned into an UnknownParser; any other exception
			// from setRecord reaches the caller.
			try {
				parser.setRecord( rec );
			} catch(IllegalArgumentException e) {
				parser = new UnknownParser();
			}
		}
		return parser;
	}

}
