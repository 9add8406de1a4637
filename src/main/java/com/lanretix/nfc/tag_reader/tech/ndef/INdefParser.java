/*
 * Contract for a parsed NDEF record. NdefType classifies the record as a whole, RecordType
 * classifies each sub-record's content, UriType gives the kind of URI and ActionType gives the
 * requested action. Accessors that take a subRecordIndex read one sub-record, so one parser can
 * expose several records.
 */
package com.lanretix.nfc.tag_reader.tech.ndef;

import android.nfc.NdefRecord;

public interface INdefParser {
	
	public enum NdefType {
		NDEF_TYPE_UNKNOWN,
		NDEF_TYPE_TEXT,
		NDEF_TYPE_URI,
		NDEF_TYPE_SP,
		NDEF_TYPE_ALTERNATIVE,
		NDEF_TYPE_HANDOVER,
		NDEF_TYPE_EXTERNAL,
		NDEF_TYPE_MEDIA
	}

	public enum RecordType {
		RECORD_TYPE_UNKNOWN,
		RECORD_TYPE_TEXT,
		RECORD_TYPE_URL,
		RECORD_TYPE_ACTION,
		RECORD_TYPE_MAIL,
		RECORD_TYPE_TEL,
		RECORD_TYPE_SMS,
		RECORD_TYPE_ALTERNATIVE_CARRIER,
		RECORD_TYPE_HANDOVER_CARRIER,
		RECORD_TYPE_HANDOVER_REQUEST,
		RECORD_TYPE_HANDOVER_SELECT,
		RECORD_TYPE_EXTERNAL,
		RECORD_TYPE_VCARD,
		RECORD_TYPE_VCALENDAR,
		RECORD_TYPE_IMAGE_BMP,	 // bmp画像
		RECORD_TYPE_IMAGE_JPEG,	 // jpeg画像
		RECORD_TYPE_IMAGE_PNG,	 // png画像
		RECORD_TYPE_IMAGE_GIF,	 // gif画像
		RECORD_TYPE_AUDIO_3GPP,	 // audio、3gpp
		RECORD_TYPE_AUDIO_MP4,	 // audio、mp4
		RECORD_TYPE_AUDIO_MP3,	 // audio、mp3
		RECORD_TYPE_AUDIO_OGG,	 // audio、ogg
		RECORD_TYPE_AUDIO_WAV,	 // audio、wav
		RECORD_TYPE_AUDIO_MIDI,  // audio、midi
		// Bluetoothのペアリング情報
		RECORD_TYPE_BLUETOOTH_OOB
	}

	public enum UriType {
		URI_TYPE_NONE,
		URI_TYPE_MAIL,
		URI_TYPE_TEL,
		URI_TYPE_URL,
		/**
		 * NdefUtils assigns this to URIs that begin with "urn:ucode:".
		 */
		URI_TYPE_URL_UCODE,
		URI_TYPE_SMS,
		/**
		 * NdefUtils returns this when no more specific URI kind applies.
		 */
		URI_TYPE_OTHER
	}
	
	public enum ActionType {
		ACTION_TYPE_DO_THE_ACTION,
		ACTION_TYPE_SAVE_FOR_LATER,
		ACTION_TYPE_OPEN_FOR_EDITING,
		ACTION_TYPE_NONE
	}
	
	NdefType getNdefType();
	
	RecordType[] getRecordTypes();
	
	RecordType getRecordType(int subRecordIndex);
	ActionType getActionType();
	UriType getUriType(int subRecordIndex);

	String getLanguageCode(int subRecordIndex);
	String getUri(int subRecordIndex);
	
	byte[] getPayload(int subRecordIndex);
	NdefRecord getRecord(int subRecordIndex);
	
}
