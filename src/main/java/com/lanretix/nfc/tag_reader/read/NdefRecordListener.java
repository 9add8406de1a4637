/*
 * Callback contract driven by NdefReader.parseMessages, giving one method per record kind plus
 * markers for parser, record and message boundaries. Calls come in this order: startParser, then
 * per record one type method followed by endRecord, then endParser, and endMessage once per
 * message; invalidMessage replaces all of these for a message that fails to parse, and cancelled
 * ends a pass early.
 */
package com.lanretix.nfc.tag_reader.read;

import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.ActionType;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.NdefType;

public interface NdefRecordListener {
	/**
	 * Called once per record parser of a message, before any of its records.
	 */
	public void startParser(int msgIndex, NdefType ndefType);
	public void endParser(int msgIndex);
	/**
	 * str comes from readText, so it is never null; languageCode is the parser's getLanguageCode
	 * for that record.
	 */
	public void textRecord(String str, String languageCode, int msgIndex, int recordIndex);
	public void mailRecord(String str, int msgIndex, int recordIndex);
	public void telRecord(String str, int msgIndex, int recordIndex);
	public void smsRecord(String str, int msgIndex, int recordIndex);
	public void uriRecord(String str, int msgIndex, int recordIndex);
	/**
	 * The action type is per parser, not per record.
	 */
	public void actionRecord(ActionType actionType, int msgIndex, int recordIndex);
	public void unknownUriRecord(String str, int msgIndex, int recordIndex);
	/**
	 * Image, audio, vCard and vCalendar methods receive the record's raw payload bytes undecoded.
	 */
	public void bmpImage(byte[] image, int msgIndex, int recordIndex);
	public void gifImage(byte[] image, int msgIndex, int recordIndex);
	public void jpegImage(byte[] image, int msgIndex, int recordIndex);
	public void pngImage(byte[] image, int msgIndex, int recordIndex);
	public void audio3gppRecord(byte[] payload, int msgIndex, int recordIndex);
	public void audioMp4Record(byte[] payload, int msgIndex, int recordIndex);
	public void audioMp3Record(byte[] payload, int msgIndex, int recordIndex);
	public void audioOggRecord(byte[] payload, int msgIndex, int recordIndex);
	public void audioWavRecord(byte[] payload, int msgIndex, int recordIndex);
	public void audioMidiRecord(byte[] payload, int msgIndex, int recordIndex);
	public void vcardRecord(byte[] payload, int msgIndex, int recordIndex);
	public void vcalendarRecord(byte[] payload, int msgIndex, int recordIndex);
	public void externalRecord(String str, int msgIndex, int recordIndex);
	public void unknownRecord(int msgIndex, int recordIndex);
	public void bluetoothRecord(int msgIndex, int recordIndex);
	public void handoverRecord(int msgIndex, int recordIndex);

	/**
	 * Follows every type method.
	 */
	public void endRecord(int msgIndex, int recordIndex);
	public void endMessage();
	public void invalidMessage();
	/**
	 * Sent instead of the remaining end callbacks.
	 */
	public void cancelled();
}
