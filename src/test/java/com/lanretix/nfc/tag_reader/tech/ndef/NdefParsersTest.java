package com.lanretix.nfc.tag_reader.tech.ndef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NdefParsersTest {

    @Test
    public void textRecordGivesLanguageAndText() {
        NdefMessageParser parser = new NdefMessageParser();
        assertTrue(parser.parseMessage(new NdefMessage(
                NdefRecord.createTextRecord(Locale.JAPANESE.getLanguage(), "こんにちは"))));

        INdefParser text = (INdefParser) parser.getParsedRecords().get(0);
        assertEquals(INdefParser.RecordType.RECORD_TYPE_TEXT, text.getRecordType(0));
        assertEquals("ja", text.getText(0));
        assertEquals("こんにちは", text.getUri(0));
    }
}
