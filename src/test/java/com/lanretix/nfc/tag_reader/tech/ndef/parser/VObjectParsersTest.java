/*
 * Checks the vObject readers. vCards are parsed through NdefReader.parseVCards, both a 2.1 card
 * with a quoted-printable Shift_JIS name and a 3.0 card with a folded line. A calendar written by
 * VCalWriter is read back by VCalParser, property by property. Malformed input is checked to throw
 * the vCard and vCalendar exception types.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.lanretix.nfc.tag_reader.read.NdefReader;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalCalendar;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalParsedCalendar;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalEvent;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalException;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalParser;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalComponent;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalWriter;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar.VCalendarProperty;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.VCardEntry;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception.VCardException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VObjectParsersTest {

    @Test
    public void vCard21WithQuotedPrintableShiftJisName() throws Exception {
        // The name bytes are quoted-printable escapes read as Shift_JIS. The "=" at the end of the
        // N line is a soft line break, so its value carries on into the next line before decoding.
        String card = "BEGIN:VCARD\r\nVERSION:2.1\r\n"
                + "N;CHARSET=SHIFT_JIS;ENCODING=QUOTED-PRINTABLE:=8ER=93c;=91=BE=\r\n=98Y\r\n"
                + "TEL;CELL:090-1234-5678\r\nEMAIL;INTERNET:taro@example.com\r\nEND:VCARD\r\n";
        // The card text is plain ASCII, so US_ASCII bytes carry it exactly. The CHARSET parameter
        // is what decides how the decoded name bytes are read.
        ArrayList entries = NdefReader.parseVCards(card.getBytes(StandardCharsets.US_ASCII));

        assertEquals(1, entries.size());
        VCardEntry entry = (VCardEntry) entries.get(0);
        assertEquals("山田", entry.getFamilyName());
        assertEquals("太郎", entry.getGivenName());
        // The card has no FN line, so the display name must come from the N parts: family name, a
        // space, then given name.
        assertEquals("山田 太郎", entry.getDisplayName());
        // Each phone and email entry prints as its type, a colon and a space, then its value.
        assertEquals("CELL: 090-1234-5678", entry.getPhoneList().get(0).toString());
        assertEquals("INTERNET: taro@example.com", entry.getEmailList().get(0).toString());
    }

    @Test
    public void vCard30IsReadByTheRetryPass() throws Exception {
        // The NOTE value is folded. Unfolding drops the CRLF and one leading space, so "first
        // line" plus " and more" gives "first line and more".
        String card = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Doe;Jane;;;\r\nFN:Jane Doe\r\n"
                + "ORG:Example Inc.\r\nNOTE:first line\r\n  and more\r\nEND:VCARD\r\n";
        ArrayList entries = NdefReader.parseVCards(card.getBytes(StandardCharsets.UTF_8));

        assertEquals(1, entries.size());
        VCardEntry entry = (VCardEntry) entries.get(0);
        assertEquals("Jane Doe", entry.getDisplayName());
        assertEquals("Doe", entry.getFamilyName());
        assertEquals("Example Inc.", entry.getOrganizationList().get(0).toString());
        assertEquals("first line and more", entry.getNotes().get(0));
    }

    @Test
    public void writtenCalendarParsesBackToItsEvents() throws Exception {
        VCalCalendar calendar = new VCalCalendar();
        calendar.timezone = "Asia/Tokyo";
        VCalEvent event = new VCalEvent();
        // The comma must survive the write-and-parse round trip unchanged.
        event.summary = "Meeting, room 3";
        event.dateStart = "20261216T010000Z";
        event.dateEnd = "20261216T020000Z";
        event.location = "Tokyo";
        calendar.addEvent(event);

        VCalParsedCalendar parsed = new VCalParsedCalendar();
        // The writer output goes straight into the parser, which fills the VCalParsedCalendar
        // passed to it.
        new VCalParser().parse(new VCalWriter().write(calendar, 2), parsed);

        // The time zone set on the calendar does not come back as a component; only the single
        // VEVENT does.
        assertEquals(1, parsed.components.size());
        VCalComponent vevent = parsed.components.get(0);
        assertEquals("VEVENT", vevent.name);
        // Properties are keyed by name, so if a name repeated, only its last value would be kept.
        Map<String, String> values = new HashMap<>();
        for (VCalendarProperty p : vevent.properties) {
            values.put(p.name, p.value);
        }
        assertEquals("Meeting, room 3", values.get("SUMMARY"));
        assertEquals("20261216T010000Z", values.get("DTSTART"));
        assertEquals("20261216T020000Z", values.get("DTEND"));
        assertEquals("Tokyo", values.get("LOCATION"));
    }

    @Test
    public void malformedInputRaisesThePackagesException() {
        // A vCard with no END:VCARD line must throw VCardException rather than return a partial
        // entry.
        assertThrows(VCardException.class, () -> NdefReader.parseVCards(
                "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:No end\r\n".getBytes(StandardCharsets.UTF_8)));
        // A VEVENT closed by END:VTODO is a mismatched block and must throw VCalException.
        assertThrows(VCalException.class, () -> new VCalParser().parse(
                "BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nEND:VTODO\r\n", new VCalParsedCalendar()));
    }
}
