/*
 * Decodes URI records of two kinds, well-known ones whose first byte abbreviates a prefix and
 * absolute-URI ones whose whole payload is the URI, then classifies the result with
 * NdefUtils.getUriTypeFromCode. getRecordType maps that URI type onto a record type, and every
 * index argument is ignored since one record holds one URI.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser;

import android.nfc.NdefRecord;

import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser;
import com.lanretix.nfc.tag_reader.tech.ndef.NdefUtils;

import java.io.UnsupportedEncodingException;

public class UriParser extends NdefParserBase {
  private String uri;
  private INdefParser.UriType uriType;

  private void parseWellKnownRecord(NdefRecord record) {
    try {
      byte[] payload = record.getPayload();
      // The first byte is the URI identifier code that abbreviates the prefix; an unlisted code
      // adds none.
      uri = "";
      if (NdefUtils.uriPrefixes.containsKey(Byte.valueOf(payload[0]))) {
        uri = ((String) NdefUtils.uriPrefixes.get(Byte.valueOf(payload[0])));
      }
      // Offset 1 skips the identifier byte and the rest is decoded as UTF-8; an empty payload
      // fails at payload[0] with an ArrayIndexOutOfBoundsException that this catch does not
      // handle.
      uri += new String(payload, 1, payload.length - 1, "UTF-8");
      uriType = NdefUtils.getUriTypeFromCode(Byte.valueOf(payload[0]), uri);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }
  }

  private void parseAbsoluteUriRecord(NdefRecord record) {
    try {
      byte[] payload = record.getPayload();
      uri = new String(payload, 0, payload.length, "UTF-8");
      // Absolute URIs have no identifier byte, so a fixed code of 0 is passed along with the full
      // text.
      uriType = NdefUtils.getUriTypeFromCode(Byte.valueOf((byte) 0), uri);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public INdefParser.NdefType getNdefType() {
    return INdefParser.NdefType.NDEF_TYPE_URI;
  }

  @Override
  public INdefParser.RecordType getRecordType(int index) {
    INdefParser.RecordType type = INdefParser.RecordType.RECORD_TYPE_UNKNOWN;
    // Needs uriType set by parsing a well-known or absolute-URI record, since switching on a null
    // enum throws NullPointerException.
    switch (getUriType(0)) {
      case URI_TYPE_SMS:
        type = INdefParser.RecordType.RECORD_TYPE_SMS;
        break;
      case URI_TYPE_MAIL:
        type = INdefParser.RecordType.RECORD_TYPE_MAIL;
        break;
      case URI_TYPE_TEL:
        type = INdefParser.RecordType.RECORD_TYPE_TEL;
        break;
      case URI_TYPE_URL:
      case URI_TYPE_URL_UCODE:
      case URI_TYPE_OTHER:
      case URI_TYPE_NONE:
        type = INdefParser.RecordType.RECORD_TYPE_URL;
        break;
      default:
        break;
    }
    return type;
  }

  @Override
  public void appendPayload(byte[] payload) {
    try {
      // Appended bytes are taken as a plain UTF-8 continuation with no identifier byte.
      uri += new String(payload, 0, payload.length, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException();
    }
  }

  @Override
  public void parsePayload(NdefRecord record) {
    // TNF 1: well-known type, TNF 3: absolute URI
    if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
      parseWellKnownRecord(record);
    } else if (record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI) {
      parseAbsoluteUriRecord(record);
    }
  }

  @Override
  public INdefParser.RecordType[] getRecordTypes() {
    return new INdefParser.RecordType[]{getRecordType(0)};
  }

  @Override
  public INdefParser.UriType getUriType(int index) {
    return uriType;
  }

  @Override
  public String getUri(int index) {
    return uri;
  }
}
