/*
 * Checks that NdefMessageParser turns NDEF messages into INdefParser entries, typed by well-known
 * type, URI prefix or scheme, and MIME type, with smart posters unpacked into their nested
 * records. Each entry's getters take an index into that entry's own records, so plain records are
 * read at index 0 and a smart poster's parts at their nested positions. A parser keeps the entries
 * from every parseMessage call, so a second message's entry follows the first's. The boolean
 * result of parseMessage is checked for some messages.
 */
package com.lanretix.nfc.tag_reader.tech.ndef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.ActionType;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.RecordType;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.UriType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NdefParsersTest {

    @Test
    public void textRecordGivesLanguageAndText() {
        // One parser is used for both messages here, so the second message's entry lands after the
        // first one's.
        NdefMessageParser parser = new NdefMessageParser();
        assertTrue(parser.parseMessage(new NdefMessage(
                NdefRecord.createTextRecord(Locale.JAPANESE.getLanguage(), "こんにちは"))));

        INdefParser text = (INdefParser) parser.getParsedRecords().get(0);
        assertEquals(INdefParser.RecordType.RECORD_TYPE_TEXT, text.getRecordType(0));
        assertEquals("ja", text.getLanguageCode(0));
        // For a text record, getUri returns the text itself rather than a URI.
        assertEquals("こんにちは", text.getUri(0));
        // A text record with an empty payload is an unknown record.
        assertTrue(parser.parseMessage(new NdefMessage(
                new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, null, new byte[0]))));
        // Index 1, because the entry from the first message is still held at index 0. The call
        // still returns true, even though the record comes out unknown.
        assertEquals(RecordType.RECORD_TYPE_UNKNOWN, ((INdefParser) parser.getParsedRecords().get(1)).getRecordType(0));
    }

    /**
     * Ignores the boolean that parseMessage returns and hands back the raw entry list, one entry
     * per record that produced one.
     */
    private static List parse(NdefRecord... records) {
        NdefMessageParser parser = new NdefMessageParser();
        parser.parseMessage(new NdefMessage(records));
        return parser.getParsedRecords();
    }

    @Test
    public void uriRecordsAreTypedByTheirPrefixOrScheme() {
        // The SMS editor writes its URI as the payload of an absolute-URI record.
        List uris = parse(
                NdefRecord.createUri("https://www.example.com/"),
                new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, NdefRecord.RTD_URI, null, "sms:0901234".getBytes()),
                NdefRecord.createUri("urn:ucode:_00001C0000000000000000000000A1B2"));

        // Three parallel arrays, one slot per record in the order given. The SMS record is an
        // absolute-URI record whose payload holds the URI. It gets both an SMS record type and an
        // SMS URI type. The ucode URN is a URL record but gets its own URI type.
        String[] expected = {"https://www.example.com/", "sms:0901234", "urn:ucode:_00001C0000000000000000000000A1B2"};
        RecordType[] records = {RecordType.RECORD_TYPE_URL, RecordType.RECORD_TYPE_SMS, RecordType.RECORD_TYPE_URL};
        UriType[] kinds = {UriType.URI_TYPE_URL, UriType.URI_TYPE_SMS, UriType.URI_TYPE_URL_UCODE};
        for (int i = 0; i < expected.length; i++) {
            INdefParser uri = (INdefParser) uris.get(i);
            assertEquals(expected[i], uri.getUri(0));
            assertEquals(records[i], uri.getRecordType(0));
            assertEquals(kinds[i], uri.getUriType(0));
        }
    }

    @Test
    public void mediaRecordsAreTypedByMimeTypeAndOthersAreUnknown() {
        // The mixed-case "Image/JPEG" still maps to the JPEG type, so the MIME type match does not
        // depend on letter case.
        List media = parse(
                NdefRecord.createMime("image/png", new byte[] {1, 2}),
                NdefRecord.createMime("Image/JPEG", new byte[] {3}),
                NdefRecord.createMime("audio/mp3", new byte[] {4}),
                NdefRecord.createMime("application/pdf", new byte[] {5}),
                new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, new byte[] {6}));

        // Five records yield four entries. The message made of only the TNF_UNKNOWN record,
        // checked below, makes parseMessage return false.
        assertEquals(4, media.size());
        assertEquals(RecordType.RECORD_TYPE_IMAGE_PNG, ((INdefParser) media.get(0)).getRecordType(0));
        // The media payload is returned with its bytes unchanged.
        assertArrayEquals(new byte[] {1, 2}, ((INdefParser) media.get(0)).getPayload(0));
        assertEquals(RecordType.RECORD_TYPE_IMAGE_JPEG, ((INdefParser) media.get(1)).getRecordType(0));
        assertEquals(RecordType.RECORD_TYPE_AUDIO_MP3, ((INdefParser) media.get(2)).getRecordType(0));
        assertEquals(RecordType.RECORD_TYPE_UNKNOWN, ((INdefParser) media.get(3)).getRecordType(0));
        assertFalse(new NdefMessageParser().parseMessage(new NdefMessage(
                new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, new byte[] {6}))));
    }

    @Test
    public void smartPosterKeepsTitleUriIconAndAction() {
        // The smart poster payload is itself an NDEF message of five records: a title text, a URI,
        // a GIF icon, an "act" record whose single byte is 1, and a vCard MIME record.
        NdefRecord poster = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, null,
                new NdefMessage(NdefRecord.createTextRecord("en", "Shop"),
                        NdefRecord.createUri("http://example.com/"),
                        NdefRecord.createMime("image/gif", new byte[] {7}),
                        new NdefRecord(NdefRecord.TNF_WELL_KNOWN, "act".getBytes(), null, new byte[] {1}),
                        NdefRecord.createMime("text/x-vcard", new byte[] {8})).toByteArray());

        INdefParser sp = (INdefParser) parse(poster).get(0);
        assertEquals(INdefParser.NdefType.NDEF_TYPE_SP, sp.getNdefType());
        // Only four types are listed. They follow the nested order, which is why the title, URI
        // and icon are read at indexes 0, 1 and 2 below.
        assertArrayEquals(new RecordType[] {RecordType.RECORD_TYPE_TEXT, RecordType.RECORD_TYPE_URL,
                RecordType.RECORD_TYPE_IMAGE_GIF, RecordType.RECORD_TYPE_ACTION}, sp.getRecordTypes());
        assertEquals("en", sp.getLanguageCode(0));
        assertEquals("Shop", sp.getUri(0));
        assertEquals("http://example.com/", sp.getUri(1));
        assertArrayEquals(new byte[] {7}, sp.getPayload(2));
        // getActionType takes no index. The "act" byte 1 maps to SAVE_FOR_LATER.
        assertEquals(ActionType.ACTION_TYPE_SAVE_FOR_LATER, sp.getActionType());
    }
}
