/*
 * Turns an NdefMessage into a list of parsers, one for each record that NdefParserFactory accepts.
 * A record with TNF_UNCHANGED is a continuation chunk, and its payload is appended to the most
 * recent parser, so records must be handled in message order. The list grows across parseMessage
 * calls on the same instance. In test mode the raw message bytes are first written to a file on
 * external storage.
 */
package com.lanretix.nfc.tag_reader.tech.ndef;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Environment;

import com.lanretix.nfc.tag_reader.DebugFlags;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.NdefParserBase;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.NdefParserFactory;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class NdefMessageParser {
	/**
	 * Each dump opens this file without append, so it holds only the latest message.
	 */
	private static final String dumpPath = Environment.getExternalStorageDirectory().getPath() + "/NdefReadData.dat";
    private final boolean dumpEnabled;
	private final ArrayList parsedRecords;
	
	public NdefMessageParser() {
		parsedRecords = new ArrayList();
		dumpEnabled = false;
	}
	
	// Records with TNF_UNCHANGED continue the payload of the preceding record
	private boolean isContinuationRecord(NdefRecord ndefRecord) {
		return (ndefRecord.getTnf() == NdefRecord.TNF_UNCHANGED);
	}
	
	private void dumpMessage(NdefMessage ndefMessage) {
		// Write errors are swallowed, so dumping never stops the parse.
		try (OutputStream out = new FileOutputStream(dumpPath)) {
			byte[] bytes = ndefMessage.toByteArray();
			out.write(bytes);
		} catch (Exception e) {
		}
	}

	public ArrayList getParsedRecords() {
		return parsedRecords;
	}
	
	public boolean parseMessage(NdefMessage ndefMessage) {
		if (DebugFlags.TEST_MODE) {
			dumpMessage(ndefMessage);
		}
		NdefRecord[] ndefRecords = ndefMessage.getRecords();
		NdefParserBase ndefParser = null;
		for (NdefRecord ndefRecord : ndefRecords) {
			if (isContinuationRecord(ndefRecord)) {
				// A continuation chunk with no parser to attach to fails the whole message, even
				// if earlier records were parsed.
				if (ndefParser == null) {
					return false;
				}
				ndefParser.appendPayload(ndefRecord.getPayload());
			} else {
				try {
					// A rejected record leaves ndefParser null, so its continuation chunks are not
					// appended to an earlier record.
					ndefParser = (NdefParserBase) NdefParserFactory.createParser(ndefRecord);
				} catch(IllegalArgumentException ignore) {
					ndefParser = null;
				}
				if (ndefParser != null) {
					parsedRecords.add(ndefParser);
				}
			}
		}
		// True once at least one record has been parsed, counting records from earlier calls too.
		return !parsedRecords.isEmpty();
	}
}
