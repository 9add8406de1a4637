/*
 * Walks NDEF messages that arrive as Parcelables, parses each with NdefMessageParser and reports
 * every record to an NdefRecordListener as a typed callback tagged with the message index i and
 * record index k. For each message, each record parser brings startParser, then one type callback
 * plus endRecord per record, then endParser; endMessage follows once all its parsers are done, and
 * a message that fails to parse brings invalidMessage instead. cancel() sets a flag that is
 * checked before each record, and on seeing it the pass stops after listener.cancelled(). A pass
 * that runs to the end clears the messages and the listener, so a reader is used once. The static
 * parseVCards decodes a vCard payload into a list of entries and is not called by parseMessages.
 */
package com.lanretix.nfc.tag_reader.read;

import android.content.Context;
import android.nfc.NdefMessage;
import android.os.Parcelable;

import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.NdefType;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.RecordType;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.UriType;
import com.lanretix.nfc.tag_reader.tech.ndef.NdefMessageParser;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.FallbackVCardParser;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.PrimaryVCardParser;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.VCardEntryBuilder;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.VCardEntryHandler;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.VCardParser;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception.VCardException;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception.VCardVersionException;
import com.lanretix.nfc.tag_reader.util.UriUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class NdefReader {
	protected final String logTag = getClass().getSimpleName();
	
	/**
	 * Null until the constructor gets a non-null array, and null again after a complete
	 * parseMessages pass.
	 */
	private NdefMessage[] messages = null;
	private NdefRecordListener listener = null;
	/**
	 * Set only by cancel() and never reset; read once before each record.
	 */
	private Boolean cancelled = false;
	
	/**
	 * Every element of msgs must be an NdefMessage or the cast throws ClassCastException; the
	 * listener is kept only when msgs is non-null, so with null msgs parseMessages does nothing.
	 */
	public NdefReader(
			Parcelable[] msgs,
			Context context,
			NdefRecordListener listener) {
		if (msgs != null) {
			this.messages = new NdefMessage[msgs.length];
			
			for(int i=0; i< msgs.length; i++) {
				this.messages[i] = (NdefMessage) msgs[i];
			}
			
			this.listener = listener;
		}
	}
	
	public void cancel() {
		this.cancelled = true;
	}
	
	public void parseMessages() {
		if ((this.messages != null) && (this.listener != null)) {
			NdefMessageParser parser = null;
			
			NdefType ndefType;
			RecordType[] recordTypes;
			UriType uriType = null;
			String text = null;
			
			for (int i=0; i< this.messages.length; i++) {
				// Each message gets its own parser, and the records it collects are iterated
				// below.
				parser = new NdefMessageParser();
				if (parser.parseMessage(this.messages[i])) {
					// k counts from zero within each record parser, so a message that yields
					// several parsers can report the same (i, k) pair more than once.
					for (INdefParser recordParser : (ArrayList<INdefParser>) parser.getParsedRecords()) {
						ndefType = recordParser.getNdefType();
						this.listener.startParser(i, ndefType);
						recordTypes = recordParser.getRecordTypes();
						
						for (int k=0; k< recordTypes.length; k++) {
							// On cancel, endRecord, endParser and endMessage are not sent and the
							// fields are not cleared.
							if (this.cancelled) {
								this.listener.cancelled();
								return;
							}
							
							switch (recordTypes[k]) {
								case RECORD_TYPE_URL:
									// URI records are routed by scheme type: for URI_TYPE_TEL the
									// text goes through UriUtils.normalizeTel, URI_TYPE_URL_UCODE
									// goes through convertUcodeUrl, and any other value, null
									// included, falls to unknownUriRecord.
									uriType = recordParser.getUriType(k);
									
									text = readText(recordParser, k);
									if (uriType == UriType.URI_TYPE_URL_UCODE) {
										this.listener.uriRecord(
												UriUtils.convertUcodeUrl(text),
												i, k);
									} else if (uriType == UriType.URI_TYPE_MAIL) {
										this.listener.mailRecord(text, i, k);
									} else if (uriType == UriType.URI_TYPE_TEL) {
										this.listener.telRecord(
												UriUtils.normalizeTel(text),
												i, k);
									} else if (uriType == UriType.URI_TYPE_SMS) {
										this.listener.smsRecord(text, i, k);
									} else if (uriType == UriType.URI_TYPE_URL) {
										this.listener.uriRecord(text, i, k);
									} else {
										this.listener.unknownUriRecord(text, i, k);
									}
									break;
									
								case RECORD_TYPE_TEXT:
									this.listener.textRecord(
											readText(recordParser, k),
											recordParser.getLanguageCode(k),
											i, k);
									break;
									
								case RECORD_TYPE_TEL:
									text = readText(recordParser, k);
									this.listener.telRecord(
											UriUtils.normalizeTel(text),
											i, k);
									break;
									
								case RECORD_TYPE_MAIL:
									text = readText(recordParser, k);
									this.listener.mailRecord(text, i, k);
									break;
									
								case RECORD_TYPE_SMS:
									text = readText(recordParser, k);
									this.listener.smsRecord(text, i, k);
									break;
									
								case RECORD_TYPE_IMAGE_BMP:
									this.listener.bmpImage(
											recordParser.getPayload(k), i, k);
									break;
									
								case RECORD_TYPE_IMAGE_JPEG:
									this.listener.jpegImage(
											recordParser.getPayload(k), i, k);
									break;
									
								case RECORD_TYPE_IMAGE_PNG:
									this.listener.pngImage(
											recordParser.getPayload(k), i, k);
									break;
									
								case RECORD_TYPE_IMAGE_GIF:
									this.listener.gifImage(
											recordParser.getPayload(k), i, k);
									break;
									
								case RECORD_TYPE_AUDIO_3GPP:
									this.listener.audio3gppRecord(
											recordParser.getPayload(k), i, k);
									break;
									
								case RECORD_TYPE_AUDIO_MP4:
									this.listener.audioMp4Record(
											recordParser.getPayload(k), i, k);
									break;
									
								case RECORD_TYPE_AUDIO_MP3:
									this.listener.audioMp3Record(
											recordParser.getPayload(k), i, k);
									break;
									
								case RECORD_TYPE_AUDIO_OGG:
									this.listener.audioOggRecord(
											recordParser.getPayload(k), i, k);
									break;
									
								case RECORD_TYPE_AUDIO_WAV:
									this.listener.audioWavRecord(
											recordParser.getPayload(k), i, k);
									break;
									
								case RECORD_TYPE_AUDIO_MIDI:
									this.listener.audioMidiRecord(
											recordParser.getPayload(k), i, k);
									break;
									
								case RECORD_TYPE_VCARD:
									this.listener.vcardRecord(
											recordParser.getPayload(k), i, k);
									break;

								case RECORD_TYPE_VCALENDAR:
									this.listener.vcalendarRecord(
											recordParser.getPayload(k), i, k);
									break;

								case RECORD_TYPE_EXTERNAL:
									// Compares the record's type bytes with the external type
									// android.com:pkg; getBytes uses the default charset, which
									// gives the same bytes for these ASCII characters.
									if (Arrays.equals(
											"android.com:pkg".getBytes(),
											recordParser.getRecord(k).getType())) {
										// For that type the payload text gets a fixed
										// external-type URN prefix; other external records pass
										// their text unchanged.
										text = "urn:nfc:ext:kddi.com:app:" +
												readText(recordParser, k);
										this.listener.externalRecord(text, i, k);
									} else {
										this.listener.externalRecord(
												readText(recordParser, k), i, k);
									}
									break;
									
								case RECORD_TYPE_ACTION:
									// getActionType takes no record index, so every action record
									// of one parser reports the same value.
									this.listener.actionRecord(
											recordParser.getActionType(), i, k);
									break;

								// The four handover types share one callback and pass no payload.
								case RECORD_TYPE_HANDOVER_REQUEST:
								case RECORD_TYPE_HANDOVER_SELECT:
								case RECORD_TYPE_HANDOVER_CARRIER:
								case RECORD_TYPE_ALTERNATIVE_CARRIER:
									this.listener.handoverRecord(i, k);
									break;
									
								case RECORD_TYPE_BLUETOOTH_OOB:
									this.listener.bluetoothRecord(i, k);
									break;
									
								// Record types not listed above are reported by index only.
								default:
									this.listener.unknownRecord(i, k);
									break;
							}
							// Sent after every record, unknown ones included.
							this.listener.endRecord(i, k);
						}
						this.listener.endParser(i);
					}
					
					// Sent once per parsed message, after all of its record parsers.
					this.listener.endMessage();
				} else {
					// Carries no message index, so the listener can only count failures in order.
					this.listener.invalidMessage();
				}
			}
			
			// Clearing both fields makes a later call a no-op.
			this.messages = null;
			this.listener = null;
		}
	}
	
	/**
	 * Reads a record's content (getUri of its parser; getLanguageCode gives a text record's
	 * language). Maps a null text to "", so callbacks fed through here never receive null.
	 */
	private String readText(INdefParser parser, int index) {
		String text = parser.getUri(index);
		
		if (text == null) {
			text = "";
		}
		
		return text;
	}
	
	/**
	 * extract vcards from Record
	 * @param payload payload data
	 */
	public static ArrayList parseVCards(byte[] payload) throws VCardException, IOException {
		// Filled through VCardCollector, which appends each entry the builder reports.
		ArrayList ret = new ArrayList<>();
		VCardEntryHandler handler = new VCardCollector(ret);
		VCardEntryBuilder builder = new VCardEntryBuilder(0);
		builder.addEntryHandler(handler);
		// The primary parser is tried first; only a VCardVersionException switches to the
		// fallback, and any other exception reaches the caller straight away.
		VCardParser parser = new PrimaryVCardParser(0);
		try {
			parser.parse(new ByteArrayInputStream(payload), builder);
		} catch (VCardVersionException e) {
			// retry with the other parser when the version does not match
			parser = new FallbackVCardParser(0);
			// A new stream starts again from the first byte, so the entries the first parser built
			// are dropped. An exception from this parser reaches the caller.
			ret.clear();
			parser.parse(new ByteArrayInputStream(payload), builder);
		}
		// Holds VCardEntry objects; it is empty when the payload yields no entries.
		return ret;
	}
}
