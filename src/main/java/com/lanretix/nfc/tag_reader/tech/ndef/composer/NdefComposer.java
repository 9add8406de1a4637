/*
 * Base for the composers: each subclass supplies buildMessage(), and write() turns its result into
 * a tag write. write() builds the message, may swap it for a file's contents when
 * DebugFlags.TEST_MODE is on, and returns false on null. Otherwise writeToTag chooses formatting
 * or a plain NDEF write from the tag's tech list, using the flag set through setRWFlag. A static
 * RecordType-to-MIME table serves every subclass through getMimeType.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.composer;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Environment;

import com.lanretix.nfc.tag_reader.DebugFlags;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.RecordType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * MIME形式の場合は、TNF=0x2が指定される。<br>
 * MIMEの設定値はRecordTypeをセットしてもらい、その種別からgetMimeTypeで取得するのが望ましい。<br>
 */
public abstract class NdefComposer implements Serializable {
	private static final long serialVersionUID = -388233523513020921L;	
	/**
	 * Raw map from RecordType to MIME string, filled once in the static block; only the twelve
	 * media types put there have an entry.
	 */
	private static final HashMap mimeTypes;
	private static final String dummyFilePath;
	static{
		mimeTypes = new HashMap();
		mimeTypes.put(RecordType.RECORD_TYPE_IMAGE_BMP, "image/bmp");
		mimeTypes.put(RecordType.RECORD_TYPE_IMAGE_JPEG, "image/jpeg");
		mimeTypes.put(RecordType.RECORD_TYPE_IMAGE_PNG, "image/png");
		mimeTypes.put(RecordType.RECORD_TYPE_IMAGE_GIF, "image/gif");
		mimeTypes.put(RecordType.RECORD_TYPE_VCARD, "text/x-vcard");
		mimeTypes.put(RecordType.RECORD_TYPE_VCALENDAR, "text/x-vcalendar");
		mimeTypes.put(RecordType.RECORD_TYPE_AUDIO_3GPP, "audio/3gpp");
		mimeTypes.put(RecordType.RECORD_TYPE_AUDIO_MP4, "audio/mp4");
		mimeTypes.put(RecordType.RECORD_TYPE_AUDIO_MP3, "audio/mp3");
		mimeTypes.put(RecordType.RECORD_TYPE_AUDIO_OGG, "audio/ogg");
		mimeTypes.put(RecordType.RECORD_TYPE_AUDIO_WAV, "audio/wav");
		mimeTypes.put(RecordType.RECORD_TYPE_AUDIO_MIDI, "audio/midi");
		// The path is fixed once, at class load, from the external storage directory.
		dummyFilePath = Environment.getExternalStorageDirectory().getPath() + "/NdefDummy.dat";
	}
	
	/**
	 * タグの読み書き保護フラグ
	 *
	 */
	public enum RWFlag {
		/**
		 * 読み取りのみ可能
		 */
		READ_ONLY,
		/**
		 * 読み取り、書き込み可能
		 */
		READ_WRITE	
	}
	
	/**
	 * Defaults to READ_WRITE, so the tag stays writable unless setRWFlag(READ_ONLY) is called
	 * before write().
	 */
	private RWFlag mRWFlag = RWFlag.READ_WRITE;
		
	
	/**
	 * メッセージを構築する。
	 * @return 構築されたメッセージ。エラーがあった場合はnullを返す。
	 */
	public abstract NdefMessage buildMessage();

	/**
	 * MIME形式の場合のタイプ文字列を返す
	 * @param type RecordType　一部のRecordTypeにのみ対応。
	 * @return MIME形式のType文字列。対応していない場合はnull
	 */
	protected String getMimeType(RecordType type){
		// Types missing from the table, such as RECORD_TYPE_UNKNOWN, give null.
		return mimeTypes.containsKey(type) ? (String)mimeTypes.get(type) : null;
	}

	protected byte[] unboxBytes(Byte[] objectBytes){
		byte[] retVal = new byte[objectBytes.length];
		for(int i = 0; i < objectBytes.length; i++){
			retVal[i] = (byte)objectBytes[i];
		}
		return retVal;
	}
	
	public void setRWFlag(RWFlag rwFlag){
		mRWFlag = rwFlag;
	}
	
	private NdefMessage loadDummyMessage(NdefMessage message){
		try {
			InputStream is = new FileInputStream(dummyFilePath);
			// The buffer is sized from available() and filled with one read. Any exception,
			// including a missing file or bytes that NdefMessage rejects, is swallowed and the
			// passed-in message is returned unchanged.
			byte[] bytes = new byte[is.available()];
			is.read(bytes);
			is.close();
			message = new NdefMessage(bytes);
		} catch (Exception e) {
		}
		return message;
	}
	
	/**
	 * 僞装ファイルの存在するかどうかを検査する。<br>
	 * ファイルパスは/sdcard/NdefDummy.datであることを想定する。<br>
	 * 
	 * @return 偽装ファイルが存在すればtrue
	 */
	private boolean hasDummyFile()
	{
		return new File(dummyFilePath).exists();
	}

	public boolean write(Tag tag){
		NdefMessage message;
		
		// In test mode an existing file's message replaces the built one; the built message is
		// passed along as the fallback.
		if(DebugFlags.TEST_MODE){
			message = applyDummy(buildMessage());	
		}else{
			message = buildMessage();
		}
		
		if(message == null)
			return false;
	
		return writeToTag(tag, message, mRWFlag);
	}

	/**
	 * 偽装ファイルが存在すればそれをNdefMessageとして読み込み。存在しなければオリジナルのメッセージを返す。
	 * @param message 偽装ファイルが存在しない場合に備えて、オリジナルのメッセージを指定
	 * @return 偽装ファイルの内容
	 */
	private NdefMessage applyDummy(NdefMessage message){
		if(hasDummyFile()){
			message = loadDummyMessage(message);			
		}
		return message;
	}	
	
	private static boolean writeToTag(Tag tag, NdefMessage message, RWFlag rwFlag){
		boolean result = false;
		// NdefFormatable is checked first, so a tag listing both technologies is formatted rather
		// than rewritten; a tag with neither gets false.
		if (Arrays.asList(tag.getTechList()).contains(
				NdefFormatable.class.getName())) {
			result = formatTag(tag, message, rwFlag);
		} else if (Arrays.asList(tag.getTechList()).contains(
				Ndef.class.getName())) {
			result = writeNdef(tag, message, rwFlag);
		}

		return result;
	}
	
	/**
	 * フォーマットされた、もしくはNDEFメッセージが格納されたタグにNDEFメッセージを書き込む。
	 * 
	 * @param tag NFCタグ
	 * @param message 書き込まれるメッセージ
	 * @param rwFlag 読み書き保護フラグ
	 * @return 処理の成功ならtrue
	 */
	private static boolean writeNdef(Tag tag, NdefMessage message, RWFlag rwFlag) {

		boolean result = false;

		// NDEF書き込み
		Ndef ndefTech = Ndef.get(tag);
		try {
			if (!ndefTech.isConnected()) {
				ndefTech.connect();
			}
			// A tag that is not writable yields false with nothing written. For READ_ONLY the
			// message is written before makeReadOnly locks the tag, since a locked tag could no
			// longer take it.
			if (ndefTech.isWritable()) {

				if (rwFlag == RWFlag.READ_WRITE) {
					// 書き込み可能
					ndefTech.writeNdefMessage(message);
				} else if (rwFlag == RWFlag.READ_ONLY) {
					// 書き込み後フラグを立てる
					ndefTech.writeNdefMessage(message);
					ndefTech.makeReadOnly();
				}
				result = true;

			}
		} catch (IOException e) {
			// 書き込み中に例外発生
			e.printStackTrace();
		} catch (FormatException e) {
			// 書き込み中に例外発生
			e.printStackTrace();
		} finally {
			try {
				// Closing in finally releases the connection on every path, including after a
				// caught exception.
				ndefTech.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;

	}

	/**
	 * 未フォーマットのタグに、NDEFメッセージをフォーマットして書き込む。
	 * 
	 * @param tag NFCタグ
	 * @param message 書き込むメッセージ
	 * @param rwFlag 読み書き保護フラグ
	 * @return 処理の成功ならtrue
	 */
	private static boolean formatTag(Tag tag, NdefMessage message, RWFlag rwFlag) {

		boolean result = false;

		NdefFormatable format = NdefFormatable.get(tag);
		try {
			if (!format.isConnected()) {
				format.connect();
			}

			if (rwFlag == RWFlag.READ_WRITE) {
				format.format(message);
			} else if (rwFlag == RWFlag.READ_ONLY) {
				// formatReadOnly formats, writes and locks in one step, so the tag cannot be
				// rewritten afterwards.
				format.formatReadOnly(message);
			}
			result = true;
		} catch (IOException e) {
			// フォーマット中に例外発生
			e.printStackTrace();
		} catch (FormatException e) {
			// フォーマット中に例外発生
			e.printStackTrace();
		} finally {
			try {
				format.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * メッセージの長さを計測する
	 * @return NdefMessage構築に失敗した場合は0。失敗しない場合はNdefMessageのサイズ。
	 */
	public int getMessageSize(){
		NdefMessage message = buildMessage();
		// Each call runs buildMessage again and counts the full serialized message, record headers
		// included; a null build gives 0.
		return message == null ? 0 : message.toByteArray().length;
	}
		
}
