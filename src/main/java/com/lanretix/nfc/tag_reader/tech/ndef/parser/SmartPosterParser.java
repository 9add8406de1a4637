/*
 * Parses a smart poster record, whose payload is a nested NDEF message, into child parsers built
 * by NdefParserFactory. parsePayload keeps only children that isSupportedType accepts, and most
 * index getters delegate to the kept child at that index, always asking it for its own entry 0.
 * getRecord instead re-reads the stored record, so its index counts every nested record, including
 * filtered ones.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser;

import java.util.ArrayList;
import java.util.Iterator;

public class SmartPosterParser extends NdefParserBase {
  private final ArrayList parsers = new ArrayList<INdefParser>();

  /**
   * Text, URI and nested smart poster children are kept, a media child only when its record type
   * is one of the four image types, and any other type is dropped.
   */
  private boolean isSupportedType(INdefParser.NdefType ndefType, INdefParser.RecordType recordType) {
    boolean result;
    switch (ndefType) {
      case NDEF_TYPE_TEXT:
        result = true;
        break;
      case NDEF_TYPE_URI:
        result = true;
        break;
      case NDEF_TYPE_MEDIA:
        result = isImageType(recordType);
        break;
      case NDEF_TYPE_SP:
        result = true;
        break;
      default:
        result = false;
    }
    return result;
  }

  private boolean isImageType(INdefParser.RecordType recordType) {
    boolean result;
    switch (recordType) {
      case RECORD_TYPE_IMAGE_BMP:
        result = true;
        break;
      case RECORD_TYPE_IMAGE_GIF:
        result = true;
        break;
      case RECORD_TYPE_IMAGE_JPEG:
        result = true;
        break;
      case RECORD_TYPE_IMAGE_PNG:
        result = true;
        break;
      default:
        result = false;
    }
    return result;
  }

  @Override
  public INdefParser.NdefType getNdefType() {
    return INdefParser.NdefType.NDEF_TYPE_SP;
  }

  @Override
  public INdefParser.RecordType getRecordType(int index) {
    // An index at or beyond the count gives null here, while the other index getters let
    // ArrayList.get throw.
    if (getCount() <= index) {
      return null;
    }
    return ((INdefParser) parsers.get(index)).getRecordType(0);
  }

  @Override
  public void appendPayload(byte[] payload) {
    // Smart posters cannot be extended with appended data, so every call throws.
    throw new IllegalArgumentException();
  }

  @Override
  public String getLanguageCode(int index) {
    return ((INdefParser) parsers.get(index)).getLanguageCode(0);
  }

  @Override
  public void parsePayload(NdefRecord record) {
    this.record = record;
    NdefMessage message = null;
    try {
      message = new NdefMessage(record.getPayload());
    } catch (FormatException e) {
      throw new IllegalArgumentException(e);
    }
    // The smart poster payload is itself an NDEF message; keep only supported child records
    for (NdefRecord child : message.getRecords()) {
      INdefParser parser = NdefParserFactory.createParser(child);
      if (parser == null) {
        // A child the factory returns null for aborts the whole parse rather than being skipped.
        throw new IllegalArgumentException();
      }
      if (isSupportedType(parser.getNdefType(), parser.getRecordType(0))) {
        // The list is never cleared, so parsing a second record appends to the children of the
        // first.
        parsers.add(parser);
      }
    }
  }

  @Override
  public INdefParser.RecordType[] getRecordTypes() {
    INdefParser.RecordType[] types;
    // No kept children gives null, not an empty array.
    if (getCount() == 0) {
      types = null;
    } else {
      types = new INdefParser.RecordType[getCount()];
      for (int i = 0; i < getCount(); i++) {
        types[i] = ((INdefParser) parsers.get(i)).getRecordType(0);
      }
    }
    return types;
  }

  @Override
  public INdefParser.ActionType getActionType() {
    Iterator iterator = parsers.iterator();
    while (iterator.hasNext()) {
      INdefParser parser = (INdefParser) iterator.next();
      // Only the first action child counts, and without one the result is ACTION_TYPE_NONE.
      if (parser.getRecordType(0) == INdefParser.RecordType.RECORD_TYPE_ACTION) {
        return parser.getActionType();
      }
    }
    return INdefParser.ActionType.ACTION_TYPE_NONE;
  }

  @Override
  public INdefParser.UriType getUriType(int index) {
    return ((INdefParser) parsers.get(index)).getUriType(0);
  }

  public int getCount() {
    return parsers.size();
  }

  @Override
  public String getUri(int index) {
    return ((INdefParser) parsers.get(index)).getUri(0);
  }

  @Override
  public byte[] getPayload(int index) {
    return ((INdefParser) parsers.get(index)).getPayload(0);
  }

  @Override
  public NdefRecord getRecord(int index) {
    NdefMessage message = null;
    try {
      // Re-parsed on each call from the record stored by parsePayload; a malformed payload gives
      // null instead of an exception.
      message = new NdefMessage(record.getPayload());
    } catch (FormatException e) {
      return null;
    }
    if (message.getRecords().length > index) {
      return message.getRecords()[index];
    }
    return null;
  }

  private NdefRecord record = null;
}
