/*
 * Builds a one-record message holding a text record, through the platform helper on newer systems
 * or encoded by hand otherwise.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.composer;

import android.annotation.SuppressLint;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Build;

import java.nio.charset.Charset;

public class TextComposer extends NdefComposer {
	private static final long serialVersionUID = 7430736258777719325L;

	private String mText = null;
	private boolean mEncode = true;
	private String mLanguage = null;

	public TextComposer(String text, String language, boolean encode) {
		super();
		mText = text;
		mLanguage = language;
		mEncode = encode;
	}

	@SuppressLint("NewApi")
	@Override
	public NdefMessage buildMessage() {
		NdefMessage message = null;
		NdefRecord record = null;
		// On API 21 and up with UTF-8, createTextRecord with a null locale takes the language from
		// the default Locale, so mLanguage is ignored on that path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mEncode) {
			record = NdefRecord.createTextRecord(null, mText);
			NdefRecord[] records = new NdefRecord[1];
			records[0] = record;
			message = new NdefMessage(records);

		} else {
			byte[] textDummy;
			byte[] languageCodeBytes;
			Charset encoding;
			languageCodeBytes = mLanguage.getBytes();
			encoding = mEncode ? Charset.forName("UTF-8") : Charset
					.forName("UTF-16");
			textDummy = mText.getBytes(encoding);
			// The status byte marks UTF-16 with 0x80 and keeps the language code's byte length in
			// the low bits, e.g. "ja" with UTF-16 gives 0x82. The payload is the status byte, then
			// the code, then the text.
			char status = (char) ((mEncode ? 0 : 0x80) + languageCodeBytes.length);
			byte[] payloadDummy = new byte[languageCodeBytes.length + 1
					+ textDummy.length];
			payloadDummy[0] = (byte) status;
			System.arraycopy(languageCodeBytes, 0, payloadDummy, 1,
					languageCodeBytes.length);
			System.arraycopy(textDummy, 0, payloadDummy,
					languageCodeBytes.length + 1, textDummy.length);
			record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
					NdefRecord.RTD_TEXT, new byte[0], payloadDummy);
			NdefRecord[] records = new NdefRecord[1];
			records[0] = record;
			message = new NdefMessage(records);
		}

		return message;

	}

}
