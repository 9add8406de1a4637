/*
 * Static NDEF helpers: a table from URI identifier codes to prefixes, URI classification into
 * INdefParser.UriType, capacity and writability queries through android.nfc.tech.Ndef, and a set
 * of supported MIME types. getUriType and getUriTypeFromCode call each other. getUriType finds a
 * prefix in the table and passes its code to getUriTypeFromCode, which maps code 0x00 back to
 * getUriType on the full string.
 */
package com.lanretix.nfc.tag_reader.tech.ndef;

import android.nfc.Tag;
import android.nfc.tech.Ndef;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NdefUtils {
	
	/**
	 * Maps the one-byte identifier code of an NFC Forum URI record to the prefix it abbreviates.
	 * The raw map has Byte keys, so lookups must pass a Byte; an int such as get(1) boxes to
	 * Integer and finds nothing.
	 */
	public static final Map uriPrefixes = new HashMap();

	static {
		uriPrefixes.put((byte)0x00, "");
		uriPrefixes.put((byte)0x01, "http://www.");
		uriPrefixes.put((byte)0x02, "https://www.");
		uriPrefixes.put((byte)0x03, "http://");
		uriPrefixes.put((byte)0x04, "https://");
		uriPrefixes.put((byte)0x05, "tel:");
		uriPrefixes.put((byte)0x06, "mailto:");
		uriPrefixes.put((byte)0x07, "ftp://anonymous:anonymous@");
		uriPrefixes.put((byte)0x08, "ftp://ftp.");
		uriPrefixes.put((byte)0x09, "ftps://");
		uriPrefixes.put((byte)0x0A, "sftp://");
		uriPrefixes.put((byte)0x0B, "smb://");
		uriPrefixes.put((byte)0x0C, "nfs://");
		uriPrefixes.put((byte)0x0D, "ftp://");
		uriPrefixes.put((byte)0x0E, "dav://");
		uriPrefixes.put((byte)0x0F, "news:");
		uriPrefixes.put((byte)0x10, "telnet://");
		uriPrefixes.put((byte)0x11, "imap:");
		uriPrefixes.put((byte)0x12, "rtsp://");
		uriPrefixes.put((byte)0x13, "urn:");
		uriPrefixes.put((byte)0x14, "pop:");
		uriPrefixes.put((byte)0x15, "sip:");
		uriPrefixes.put((byte)0x16, "sips:");
		uriPrefixes.put((byte)0x17, "tftp:");
		uriPrefixes.put((byte)0x18, "btspp://");
		uriPrefixes.put((byte)0x19, "btl2cap://");
		uriPrefixes.put((byte)0x1A, "btgoep://");
		uriPrefixes.put((byte)0x1B, "tcpobex://");
		uriPrefixes.put((byte)0x1C, "irdaobex://");
		uriPrefixes.put((byte)0x1D, "file://");
		uriPrefixes.put((byte)0x1E, "urn:epc:id:");
		uriPrefixes.put((byte)0x1F, "urn:epc:tag:");
		uriPrefixes.put((byte)0x20, "urn:epc:pat:");
		uriPrefixes.put((byte)0x21, "urn:epc:raw:");
		uriPrefixes.put((byte)0x22, "urn:epc:");
		uriPrefixes.put((byte)0x23, "urn:nfc:");
	}

	/**
	 * Tags without Ndef tech also return 0, the same value a zero-capacity tag would give.
	 */
	public static int getMaxNdefSize(Tag tag) {
		String[] techList = tag.getTechList();
		if (Arrays.asList(techList).contains(android.nfc.tech.Ndef.class.getName())) {
			Ndef ndef = Ndef.get(tag);
			return ndef.getMaxSize();
		} else {
			return 0;
		}
	}
	
	/**
	 * uriString is the full URI, prefix included. Codes not listed, such as 0x07, give
	 * URI_TYPE_OTHER. Code 0x13 gives URI_TYPE_URL_UCODE only for strings that begin with
	 * "urn:ucode:". A null code throws when the switch unboxes it.
	 */
	public static INdefParser.UriType getUriTypeFromCode(Byte uriPrefixCode, String uriString) {
		INdefParser.UriType result = INdefParser.UriType.URI_TYPE_OTHER;
		switch (uriPrefixCode) {
		case 0x00:
			result = getUriType(uriString);
			break;
		case 0x01:
		case 0x02:
			result = INdefParser.UriType.URI_TYPE_URL;
			break;
		case 0x03:
		case 0x04:
			result = INdefParser.UriType.URI_TYPE_URL;
			break;
		case 0x05:
			result = INdefParser.UriType.URI_TYPE_TEL;
			break;
		case 0x06:
			result = INdefParser.UriType.URI_TYPE_MAIL;
			break;
		case 0x13:
			if (uriString.startsWith("urn:ucode:")) {
				result = INdefParser.UriType.URI_TYPE_URL_UCODE;
			}
			if (uriString.startsWith("urn:ucode:_")) {
				result = INdefParser.UriType.URI_TYPE_URL_UCODE;
			}
			break;
		}
		return result;
	}
	
	public static INdefParser.UriType getUriType(String uriString) {
		for (Byte prefixCode : (Set<Byte>)uriPrefixes.keySet()) {
			// Code 0x00 is skipped because getUriTypeFromCode sends 0x00 straight back to
			// getUriType, so matching it would recurse without end.
			if (prefixCode != 0) {
				if (uriString.startsWith((String)uriPrefixes.get(prefixCode))) {
					return NdefUtils.getUriTypeFromCode(prefixCode, uriString);
				}
				// These checks run on each key that does not match, so a string that begins with
				// one of these schemes returns on the first key visited that it does not match.
				if (uriString.startsWith("urn:ucode:")) {
					return INdefParser.UriType.URI_TYPE_URL_UCODE;
				}
				if (uriString.startsWith("urn:ucode:_")) {
					return INdefParser.UriType.URI_TYPE_URL_UCODE;
				}
				if (uriString.startsWith("sms:")) {
					return INdefParser.UriType.URI_TYPE_SMS;
				}
				if (uriString.startsWith("smsto:")) {
					return INdefParser.UriType.URI_TYPE_SMS;
				}
			}
		}
		return INdefParser.UriType.URI_TYPE_OTHER;
	}

	/**
	 * Only a tag with Ndef tech can report read-only; any other tag counts as writable.
	 */
	public static boolean isNdefWritable(Tag tag) {
		String[] techList = tag.getTechList();
		if (Arrays.asList(techList).contains(android.nfc.tech.Ndef.class.getName())) {
			Ndef ndef = Ndef.get(tag);
			return ndef.isWritable();
		} else {
			return true;
		}
	}
	
	/**
	 * Lower-case MIME strings mapped to RecordType; only isMimeTypeSupported reads it, and only to
	 * test whether a key is present.
	 */
	private static final HashMap mimeTypes;

	static {
		mimeTypes = new HashMap();
		// image
		mimeTypes.put("image/bmp", INdefParser.RecordType.RECORD_TYPE_IMAGE_BMP);
		mimeTypes.put("image/jpeg", INdefParser.RecordType.RECORD_TYPE_IMAGE_JPEG);
		mimeTypes.put("image/png", INdefParser.RecordType.RECORD_TYPE_IMAGE_PNG);
		mimeTypes.put("image/gif", INdefParser.RecordType.RECORD_TYPE_IMAGE_GIF);
		// audio
		mimeTypes.put("audio/3gpp", INdefParser.RecordType.RECORD_TYPE_AUDIO_3GPP);
		mimeTypes.put("audio/mp4", INdefParser.RecordType.RECORD_TYPE_AUDIO_MP4);
		mimeTypes.put("audio/mp3", INdefParser.RecordType.RECORD_TYPE_AUDIO_MP3);
		mimeTypes.put("audio/ogg", INdefParser.RecordType.RECORD_TYPE_AUDIO_OGG);
		mimeTypes.put("audio/wav", INdefParser.RecordType.RECORD_TYPE_AUDIO_WAV);
		mimeTypes.put("audio/midi", INdefParser.RecordType.RECORD_TYPE_AUDIO_MIDI);
		// vcard
		mimeTypes.put("text/x-vcard", INdefParser.RecordType.RECORD_TYPE_VCARD);
		mimeTypes.put("text/x-vcalendar", INdefParser.RecordType.RECORD_TYPE_VCALENDAR);
	}

	public static boolean isMimeTypeSupported(String mimeType) {
		// Locale.ROOT keeps case folding independent of the device locale, so "Image/PNG" matches
		// "image/png". Matching is exact, so a type with parameters attached is not found. A null
		// argument throws.
		mimeType = mimeType.toLowerCase(Locale.ROOT);
		return mimeTypes.containsKey(mimeType);
	}
}
