/*
 * Reports every record it is given as unknown in both NDEF and record type; its payload methods do
 * nothing, so it holds no state and any index gives the same answer.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser;

import android.nfc.NdefRecord;

import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser;

public class UnknownParser extends NdefParserBase {
  @Override
  public INdefParser.NdefType getNdefType() {
    return INdefParser.NdefType.NDEF_TYPE_UNKNOWN;
  }

  @Override
  public INdefParser.RecordType getRecordType(int index) {
    return INdefParser.RecordType.RECORD_TYPE_UNKNOWN;
  }

  @Override
  public void appendPayload(byte[] payload) {
  }

  @Override
  void parsePayload(NdefRecord record) {
  }

  @Override
  public INdefParser.RecordType[] getRecordTypes() {
    return new INdefParser.RecordType[]{getRecordType(0)};
  }
}
