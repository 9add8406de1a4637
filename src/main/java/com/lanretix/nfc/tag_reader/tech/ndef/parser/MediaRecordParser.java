/*
 * Holds the raw payload of a MIME-typed record and classifies its type string against a fixed
 * table of image, audio, vCard, vCalendar and Bluetooth OOB types. parsePayload sets both the
 * payload and the record type, and throws IllegalArgumentException for a type not in the table.
 * appendPayload grows the stored payload, so setRecord must come first.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser;

import android.nfc.NdefRecord;

import java.util.HashMap;
import java.util.Locale;

public class MediaRecordParser extends NdefParserBase {
    /**
     * Keys are lowercase to match the lowercased type string that parsePayload looks up.
     */
    private static final HashMap mimeTypeMap;
	private byte[] payload = null;
	private RecordType recordType = null;

	static {
    	mimeTypeMap = new HashMap();
    	mimeTypeMap.put("image/bmp", RecordType.RECORD_TYPE_IMAGE_BMP);
    	mimeTypeMap.put("image/jpeg", RecordType.RECORD_TYPE_IMAGE_JPEG);
    	mimeTypeMap.put("image/png", RecordType.RECORD_TYPE_IMAGE_PNG);
    	mimeTypeMap.put("image/gif", RecordType.RECORD_TYPE_IMAGE_GIF);
    	mimeTypeMap.put("text/x-vcard", RecordType.RECORD_TYPE_VCARD);
    	mimeTypeMap.put("text/x-vcalendar", RecordType.RECORD_TYPE_VCALENDAR);
    	mimeTypeMap.put("audio/3gpp", RecordType.RECORD_TYPE_AUDIO_3GPP);
    	mimeTypeMap.put("audio/mp4", RecordType.RECORD_TYPE_AUDIO_MP4);
    	mimeTypeMap.put("audio/mp3", RecordType.RECORD_TYPE_AUDIO_MP3);
    	mimeTypeMap.put("audio/ogg", RecordType.RECORD_TYPE_AUDIO_OGG);
    	mimeTypeMap.put("audio/wav", RecordType.RECORD_TYPE_AUDIO_WAV);
    	mimeTypeMap.put("audio/midi", RecordType.RECORD_TYPE_AUDIO_MIDI);
    	mimeTypeMap.put("application/vnd.bluetooth.ep.oob", RecordType.RECORD_TYPE_BLUETOOTH_OOB);
	}
	
	@Override
	public NdefType getNdefType() {
		return NdefType.NDEF_TYPE_MEDIA;
	}

	@Override
	public RecordType getRecordType( int index ) {
		return recordType;
	}

	/**
	 * Allocates an array of old length plus new length, then copies the held bytes first and the
	 * new bytes after them. For example, 3 held bytes plus 2 new ones give a 5-byte payload with
	 * the new bytes at offsets 3 and 4. A null held payload, as before setRecord, throws
	 * NullPointerException.
	 */
	@Override
	public void appendPayload(byte[] payload) {
		byte[] prevPayload = this.payload;
		System.arraycopy(this.payload, 0, prevPayload, 0, this.payload.length);
		this.payload = new byte[prevPayload.length + payload.length];
		System.arraycopy(prevPayload, 0, this.payload, 0, prevPayload.length);
		System.arraycopy(payload, 0, this.payload, prevPayload.length, payload.length);
	}

	@Override
	public void parsePayload(NdefRecord rec) {
		// The payload is stored before the type check, so it stays set even when the type is
		// rejected.
		payload = rec.getPayload();
		// Type bytes are decoded in the platform default charset and lowercased with Locale.ROOT,
		// so matching ignores case without locale rules. For example, "Image/PNG" finds
		// RECORD_TYPE_IMAGE_PNG.
		String type = new String(rec.getType()).toLowerCase( Locale.ROOT );
		if (mimeTypeMap.containsKey(type)) {
			recordType = ( RecordType ) mimeTypeMap.get(type);
		}
		else {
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
	public byte[] getPayload(int index) {
		// Returns the held array itself for any index.
		return payload;
	}
}
