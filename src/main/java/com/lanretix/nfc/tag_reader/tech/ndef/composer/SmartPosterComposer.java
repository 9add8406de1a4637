/*
 * Builds one smart poster record whose payload is a chain of nested records encoded by hand.
 * setTitle, setUri, setIcon and setAction each encode a complete nested record, header included,
 * through encodeHeader. Each stores it in its own field, replacing any earlier one. buildMessage
 * concatenates whatever is set in a fixed order, so setter call order does not matter, and wraps
 * the bytes in a well-known RTD_SMART_POSTER record.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.composer;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.ActionType;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.RecordType;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SmartPosterComposer extends NdefComposer {
	private static final long serialVersionUID = -5912668189878506949L;
	/**
	 * Each field holds one whole encoded nested record, header byte first; null means that record
	 * is left out.
	 */
	byte[] mTitleRecord = null;
	byte[] mUriRecord = null;
	byte[] mIconRecord = null;
	byte[] mActionRecord = null;

	
	/**
	 * スマートポスタ内のペイロードがshort record形式かどうか。
	 * length < 256の場合は可。長い場合は不可。
	 * @param length ペイロード長さ
	 * @return ペイロード長さが256以上の場合はfalse
	 */
	private boolean isShortRecord(int length){
		// Lengths up to 255 fit the one-byte payload length of a short record; 256 and up need
		// four bytes.
		return length <= 0xff;
	}
	
	private byte[] encodeLength(int length){
		byte[] lengthArray;
		if(isShortRecord(length)){
			lengthArray = new byte[1];
			lengthArray[0] = (byte)length;
		}else{
			lengthArray = new byte[4];
			ByteBuffer buffer = ByteBuffer.wrap(lengthArray);
			buffer.putInt(length);
		}
		return lengthArray;
	}
	
	/**
	 * 設定済みの各レコードの合計バイト数を返す。
	 * 
	 * @return レコードの合計バイト数
	 */
	private int getTotalLength()
	{
		int length = 0;
		if(mTitleRecord != null)
			length += mTitleRecord.length;
		if(mUriRecord != null)
			length += mUriRecord.length;
		if(mIconRecord != null)
			length += mIconRecord.length;
		if(mActionRecord != null)
			length += mActionRecord.length;
		
		return length;
	}

	protected byte combineFlags(byte flags, short newFlag){
		return (byte)(flags | newFlag);
	}
	
	@Override
	public NdefMessage buildMessage() {
		if(getTotalLength() == 0)
			return null;
		
		byte[] payloads  = new byte[getTotalLength()];
		int offset = 0;
		// Nested records keep the fixed order title, URI, icon, action. The first gets
		// message-begin 0x80 and the last message-end 0x40, both ORed into its header byte once
		// the flags of an earlier build are cleared.
		if(mTitleRecord != null){
			// The title goes first whenever it is set, so it always gets begin 0x80, plus end 0x40
			// when it is alone.
			byte flag = (byte)((mUriRecord == null && mIconRecord == null && mActionRecord == null) ? 0xc0 : 0x80);
			mTitleRecord[0] =  (byte)(flag | (mTitleRecord[0] & 0x3f));
			System.arraycopy(mTitleRecord, 0, payloads, offset, mTitleRecord.length);
			offset += mTitleRecord.length;
		}
		if(mUriRecord != null){
			byte flag = (byte)(offset == 0 ? 0x80 : 0);
			// Example: with only URI and action set, the URI starts at offset 0 and gets 0x80
			// only, because the action still follows; the action then gets 0x40.
			flag = (byte)((mIconRecord == null && mActionRecord == null) ? flag | 0x40 : flag);
			mUriRecord[0] =  (byte)(flag | (mUriRecord[0] & 0x3f));
			System.arraycopy(mUriRecord, 0, payloads, offset, mUriRecord.length);
			offset += mUriRecord.length;
		}
		if(mIconRecord != null){
			byte flag = (byte)(offset == 0 ? 0x80 : 0);
			flag = (byte)(mActionRecord == null ? flag | 0x40 : flag);
			mIconRecord[0] =  (byte)(flag | (mIconRecord[0] & 0x3f));
			System.arraycopy(mIconRecord, 0, payloads, offset, mIconRecord.length);
			offset += mIconRecord.length;
		}
		if(mActionRecord != null){
			// The action is always last, so it always gets end 0x40, and begin too when nothing
			// precedes it.
			byte flag = (byte)(offset == 0 ? 0xc0 : 0x40);
			mActionRecord[0] =  (byte)(flag | (mActionRecord[0] & 0x3f));
			System.arraycopy(mActionRecord, 0, payloads, offset, mActionRecord.length);
			offset += mActionRecord.length;
		}
		NdefRecord[] records = new NdefRecord[1];
		records[0] = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, new byte[0], payloads);	
		return new NdefMessage(records);
	}
	
	public boolean setAction(ActionType type){
		// The action payload is one byte, so the header is fixed: 0x11, type length 3, payload
		// length 1, then the type 'act'.
		byte[] headerDummy = unboxBytes(encodeHeader(RecordType.RECORD_TYPE_ACTION, null, 1));
		int action = -1;
		switch(type){
		case ACTION_TYPE_DO_THE_ACTION:
			action = 0x00;
			break;
		case ACTION_TYPE_OPEN_FOR_EDITING:
			action = 0x02;
			break;
		case ACTION_TYPE_SAVE_FOR_LATER:
			action = 0x01;
			break;
		// ACTION_TYPE_NONE returns before the field is touched, so a previously set action stays
		// in place.
		case ACTION_TYPE_NONE:
			return true;
		default:
			break;
		}
		mActionRecord = new byte[headerDummy.length + 1];
		System.arraycopy(headerDummy, 0, mActionRecord, 0, headerDummy.length);
		mActionRecord[headerDummy.length] = (byte)action;
		return true;
	}

	public boolean setIcon(RecordType type, byte[] data){
		// The header's MIME type and payload length come from type and data, and the data follows
		// the header unchanged.
		byte[] headerDummy = unboxBytes(encodeHeader(type, null, data.length));
		mIconRecord = new byte[headerDummy.length + data.length];
		System.arraycopy(headerDummy, 0, mIconRecord, 0, headerDummy.length);
		System.arraycopy(data, 0, mIconRecord, headerDummy.length, data.length);	
		return true;
	}

	public boolean setTitle(String content, String languageCode, boolean encodeUtf8){
		// The language code uses the platform default charset. The status byte sets 0x80 for
		// UTF-16 and keeps the code's byte length in the low bits, e.g. "en" gives 0x02 in UTF-8
		// and 0x82 in UTF-16.
		byte[] languageCodeBytes = languageCode.getBytes();
		byte[] contentDummy = content.getBytes(encodeUtf8 ? Charset.forName("UTF-8") : Charset.forName("UTF-16"));
		char status = (char)((encodeUtf8 ? 0 : 0x80) + languageCodeBytes.length);
		byte[] payloadDummy = new byte[languageCodeBytes.length + 1 + contentDummy.length];
		payloadDummy[0] = (byte)status;
		System.arraycopy(languageCodeBytes, 0, payloadDummy, 1, languageCodeBytes.length);
		System.arraycopy(contentDummy, 0, payloadDummy, languageCodeBytes.length + 1, contentDummy.length);
		// payloadDummy only measures the payload for the header; the same bytes are copied again
		// after it. Example: "Hi" in UTF-8 with "en" is a 5-byte payload, header 0x11 01 05 'T', 9
		// bytes in all.
		byte[] headerDummy = unboxBytes(encodeHeader(RecordType.RECORD_TYPE_TEXT, null, payloadDummy.length));
		mTitleRecord = new byte[headerDummy.length + 1 + languageCodeBytes.length + contentDummy.length];
		System.arraycopy(headerDummy, 0, mTitleRecord, 0, headerDummy.length);
		mTitleRecord[0 + headerDummy.length] = (byte)status;
		System.arraycopy(languageCodeBytes, 0, mTitleRecord, 0 + headerDummy.length + 1, languageCodeBytes.length);
		System.arraycopy(contentDummy, 0, mTitleRecord, 0 + headerDummy.length + languageCodeBytes.length + 1, contentDummy.length);
		return true;
	}
	
	protected Byte[] encodeHeader(RecordType type, byte[] dummy, int length){
		List<Byte> headerBuffer = new ArrayList<Byte>();
		// SR 0x10 is set only when the payload length fits one byte, matching what encodeLength
		// emits; no ID is written, so the IL bit stays clear.
		short headerFlag = isShortRecord(length) ? (short)0x10 : 0;
		switch(type){
		case RECORD_TYPE_URL:
			headerBuffer.add(combineFlags((byte)headerFlag, NdefRecord.TNF_WELL_KNOWN));
			// The well-known types are one byte long, 'U' for a URI and 'T' for text, hence the
			// type length 1.
			headerBuffer.add((byte)1);
			byte[] lengthArrayForURL = encodeLength(length);
			for(byte b: lengthArrayForURL)
				headerBuffer.add(b);
			headerBuffer.add((byte)'U');			
			break;
		case RECORD_TYPE_TEXT:
			headerBuffer.add(combineFlags((byte)headerFlag, NdefRecord.TNF_WELL_KNOWN));
			headerBuffer.add((byte)1);
			byte[] lengthArrayForText = encodeLength(length);
			for(byte b: lengthArrayForText)
				headerBuffer.add(b);
			headerBuffer.add((byte)'T');
			break;
		case RECORD_TYPE_ACTION:
			byte[] actionType = new byte[]{'a','c', 't'};
			headerBuffer.add(combineFlags((byte)headerFlag, NdefRecord.TNF_WELL_KNOWN));
			headerBuffer.add((byte)3);
			byte[] lengthArrayForAction = encodeLength(length);
			for(byte b: lengthArrayForAction)
				headerBuffer.add(b);
			for(byte b: actionType)
				headerBuffer.add(b);
			break;
		case RECORD_TYPE_IMAGE_BMP:
		case RECORD_TYPE_IMAGE_GIF:
		case RECORD_TYPE_IMAGE_JPEG:
		case RECORD_TYPE_IMAGE_PNG:
		case RECORD_TYPE_VCARD:
		case RECORD_TYPE_VCALENDAR:
		case RECORD_TYPE_AUDIO_3GPP:
		case RECORD_TYPE_AUDIO_MP4:
		case RECORD_TYPE_AUDIO_MP3:
		case RECORD_TYPE_AUDIO_OGG:
		case RECORD_TYPE_AUDIO_WAV:
		case RECORD_TYPE_AUDIO_MIDI:
			byte[] mimeBytes = getMimeType(type).getBytes();
			// 0x02 is the MIME media type name format.
			headerBuffer.add(combineFlags((byte)headerFlag, NdefRecord.TNF_MIME_MEDIA));
			headerBuffer.add((byte)mimeBytes.length);
			byte[] lengthArrayForOtherData = encodeLength(length);
			for(byte b: lengthArrayForOtherData)
				headerBuffer.add(b);
			for(byte b: mimeBytes)
				headerBuffer.add(b);
			break;
		default:
			break;
		}
		return headerBuffer.toArray(new Byte[headerBuffer.size()]);

	}
	
	public boolean setUri(String uri, String scheme, boolean searchPrefix){
		byte schemeCode = 0x00;
		if(scheme != null){
			// A scheme found in the prefix table becomes its one-byte code; an unknown scheme
			// stays as text at the front of the URI with code 0x00.
			if(UriComposer.prefixCodes.containsKey(scheme)){
				schemeCode =  (Byte)UriComposer.prefixCodes.get(scheme);
			}else{
				uri = scheme + uri;
			}			
		}else{
			if(searchPrefix){
				// Without a scheme, the first key in the map's iteration order that the URI starts
				// with is stripped and its code used; no match leaves code 0x00.
				Set<String> keys = UriComposer.prefixCodes.keySet();
				for(String key : keys){
					if(key != "" && uri.startsWith(key)){
						schemeCode = (Byte) UriComposer.prefixCodes.get(key);
						uri = uri.substring(key.length());
						break;
					}
				}
			}else{
				schemeCode = 0x00;
			}
				
		}
		// The payload is the prefix code byte plus the URI bytes, e.g. "example.com" gives 12
		// bytes and header 0x11 01 0C 'U', 16 bytes in all.
		byte[] headerDummy = unboxBytes(encodeHeader(RecordType.RECORD_TYPE_URL, null, uri.getBytes().length + 1));
		mUriRecord = new byte[headerDummy.length + 1+ uri.getBytes().length];
		System.arraycopy(headerDummy, 0, mUriRecord, 0, headerDummy.length);
		mUriRecord[headerDummy.length] = schemeCode;
		System.arraycopy(uri.getBytes(), 0, mUriRecord, headerDummy.length + 1, uri.getBytes().length);	
		return true;
	}
}
