/*
 * Decodes an NFC Forum Text record into its language code and text, and can extend that text with
 * more bytes decoded in the same encoding. Index arguments are ignored because the record holds
 * one text, which getUri returns.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser;

import android.nfc.NdefRecord;
import android.util.Log;

import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser;

import java.io.UnsupportedEncodingException;

public class TextParser extends NdefParserBase {
  private String text = null;
  private String languageCode = null;
  private String encoding = null;

  @Override
  public INdefParser.NdefType getNdefType() {
    return INdefParser.NdefType.NDEF_TYPE_TEXT;
  }

  @Override
  public INdefParser.RecordType getRecordType(int index) {
    return INdefParser.RecordType.RECORD_TYPE_TEXT;
  }

  @Override
  public void appendPayload(byte[] payload) {
    try {
      // Relies on the encoding chosen by parsePayload, so parsePayload must run first.
      this.text += new String(payload, 0, payload.length, this.encoding);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException();
    }
  }

  @Override
  public String getLanguageCode(int index) {
    return this.languageCode;
  }

  @Override
  public void parsePayload(NdefRecord record) {
    byte[] payload;
    int codeLength;
    try {
      payload = record.getPayload();
      // Status byte: bit 7 selects the encoding, the low 6 bits hold the language code length
      this.encoding = ((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
      // For example, payload 02 65 6E 48 69 gives UTF-8, code length 2, language code "en" from
      // bytes 1 and 2, and text "Hi" from offset 3 with length 2.
      codeLength = payload[0] & 0x3F;
      // A payload shorter than its declared language code is only logged, and text and
      // languageCode keep their previous values.
      if (payload.length < codeLength + 1) {
        StringBuilder builder = new StringBuilder().append("Illegal data length! payload:");
        builder.append(payload.length);
        builder.append(", code:");
        builder.append(codeLength);
        Log.e("TextParser", builder.toString());
      } else {
        this.languageCode = new String(payload, 1, codeLength, "US-ASCII");
        this.text = new String(payload, codeLength + 1, payload.length - codeLength - 1, this.encoding);
      }
    } catch (UnsupportedEncodingException | ArrayIndexOutOfBoundsException e) {
      // An empty payload has no status byte; the factory turns this into an unknown record.
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public INdefParser.RecordType[] getRecordTypes() {
    return new INdefParser.RecordType[]{getRecordType(0)};
  }

  @Override
  public String getUri(int index) {
    return this.text;
  }
}
