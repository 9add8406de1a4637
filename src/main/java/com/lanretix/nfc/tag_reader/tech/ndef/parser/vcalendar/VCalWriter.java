/*
 * Serializes a VCalCalendar to vCalendar 1.0 or 2.0 text with CRLF line ends. write emits the
 * calendar header, an optional time zone line and one VEVENT block per event in list order. Every
 * property goes through line, which skips null or empty values without a trace, and the free-text
 * fields go through escape first.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar;

import java.util.Locale;
import java.util.TimeZone;

/**
 * VCalCalendarをvCalendarのテキストにする
 */
public class VCalWriter {

    /**
     * カレンダーを書き出す。行末はCRLF。予定ごとにVEVENTを1つ書き、nullまたは空の項目は書かない。
     * SUMMARY、DESCRIPTION、LOCATIONは「\」「;」「,」と改行をエスケープする。
     * タイムゾーンは1.0ではTZ (標準時のUTCオフセット)、2.0ではX-WR-TIMEZONEに書く。
     *
     * @param calendar カレンダー
     * @param version  1ならVERSION:1.0、2ならVERSION:2.0
     * @return vCalendarのテキスト
     * @throws VCalException versionが1でも2でもない
     */
    public String write(VCalCalendar calendar, int version) throws VCalException {
        if (version != 1 && version != 2) {
            throw new VCalException("unsupported version: " + version);
        }
        StringBuilder b = new StringBuilder();
        line(b, "BEGIN", "VCALENDAR");
        line(b, "VERSION", version + ".0");
        line(b, "PRODID", "-//com.lanretix.nfc.tag_reader//vCalendar//EN");
        // Version 1 writes the zone's standard UTC offset and ignores daylight saving:
        // Asia/Tokyo's raw offset of 32400000 ms gives 540 minutes and "+09:00", and -210 minutes
        // gives "-03:30".
        if (calendar.timezone != null && !calendar.timezone.isEmpty()) {
            if (version == 1) {
                int minutes = TimeZone.getTimeZone(calendar.timezone).getRawOffset() / 60000;
                line(b, "TZ", String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+",
                        Math.abs(minutes) / 60, Math.abs(minutes) % 60));
            } else {
                line(b, "X-WR-TIMEZONE", calendar.timezone);
            }
        }
        for (VCalEvent event : calendar.events) {
            line(b, "BEGIN", "VEVENT");
            line(b, "SUMMARY", escape(event.summary));
            line(b, "DESCRIPTION", escape(event.description));
            line(b, "LOCATION", escape(event.location));
            line(b, "DTSTART", event.dateStart);
            line(b, "DTEND", event.dateEnd);
            line(b, "DURATION", event.duration);
            line(b, "RRULE", event.rRule);
            line(b, "STATUS", event.status);
            line(b, "X-LAST-DATE", event.lastDate);
            // Only the exact string "1" turns the alarm on; in version 2 a null or empty action
            // leaves VALARM holding only TRIGGER.
            if ("1".equals(event.hasAlarm)) {
                if (version == 1) {
                    // An audio alarm at the start time.
                    line(b, "AALARM", event.dateStart);
                } else {
                    line(b, "BEGIN", "VALARM");
                    line(b, "ACTION", event.action);
                    // A zero offset, so the alarm fires at the event start.
                    line(b, "TRIGGER", "PT0S");
                    line(b, "END", "VALARM");
                }
            }
            line(b, "END", "VEVENT");
        }
        line(b, "END", "VCALENDAR");
        return b.toString();
    }

    /**
     * 値がnullでも空でもなければ「名前:値」の行を追加する
     */
    private static void line(StringBuilder b, String name, String value) {
        if (value != null && !value.isEmpty()) {
            b.append(name).append(':').append(value).append("\r\n");
        }
    }

    /**
     * テキストの値をエスケープする
     */
    private static String escape(String value) {
        // The backslash is doubled first, so the backslashes added for ';', ',' and newlines are
        // not doubled again; "a,b" becomes "a\,b", and CRLF is replaced before a bare LF so that
        // it becomes a single \n.
        return value == null ? null : value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,")
                .replace("\r\n", "\\n").replace("\n", "\\n");
    }
}
