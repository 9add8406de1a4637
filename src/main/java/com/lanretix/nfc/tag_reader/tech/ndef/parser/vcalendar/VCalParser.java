/*
 * Turns vCalendar 1.0 or 2.0 text into a flat list of components, each holding its own properties.
 * parse first unfolds and filters the raw lines, then walks them with a stack of open components:
 * BEGIN pushes, END pops and must match, and any other line becomes a property of the component on
 * top. unescape is applied to every value before the line is classified.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * vCalendar (1.0、2.0) のテキストをコンポーネントごとのプロパティに分けるパーサ
 */
public class VCalParser {

    /**
     * 折り返し行をつなぎ (先頭の空白1文字を除く)、空行を飛ばして、BEGIN:VCALENDARから
     * END:VCALENDARまでを読む。VCALENDAR内のBEGINごとにVCalComponentをcomponentsへ追加し、
     * プロパティはその時点で最も内側のコンポーネントへ入れる。END:VCALENDARの後の行は読まない。
     *
     * @param text     vCalendarのテキスト
     * @param calendar 結果の追加先
     * @throws VCalException 最初の行がBEGIN:VCALENDARでない、「:」の無い行がある、ENDの名前が
     *                       開いているコンポーネントと違う、END:VCALENDARが無い
     */
    public void parse(String text, VCalParsedCalendar calendar) throws VCalException {
        List<String> lines = new ArrayList<>();
        // Splits on CRLF, CR or LF; a line starting with a space or tab is joined to the previous
        // one without that first character, so "SUMMARY:Lo" followed by " ng" gives
        // "SUMMARY:Long", and blank lines are dropped.
        for (String line : text.split("\r\n|\r|\n")) {
            if ((line.startsWith(" ") || line.startsWith("\t")) && !lines.isEmpty()) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
            } else if (!line.trim().isEmpty()) {
                lines.add(line);
            }
        }

        Deque<VCalComponent> open = new ArrayDeque<>();
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                throw new VCalException("invalid line: " + line);
            }
            // Parameters after the first ';' are discarded and the name is uppercased, so
            // "summary;LANGUAGE=ja:Hi" yields SUMMARY.
            String name = line.substring(0, colon).split(";")[0].trim().toUpperCase(Locale.US);
            String value = unescape(line.substring(colon + 1));
            // Trimmed and uppercased value, used only when the line is BEGIN or END.
            String component = value.trim().toUpperCase(Locale.US);

            // Only BEGIN:VCALENDAR may open an empty stack, so it must be the first non-blank
            // line.
            if (open.isEmpty() && !(name.equals("BEGIN") && component.equals("VCALENDAR"))) {
                throw new VCalException("BEGIN:VCALENDAR is missing");
            }
            if (name.equals("BEGIN")) {
                VCalComponent begun = new VCalComponent();
                begun.name = component;
                // VCALENDAR itself is not listed, so its own properties (VERSION, PRODID) are dropped.
                if (!open.isEmpty()) {
                    calendar.components.add(begun);
                }
                open.push(begun);
            } else if (name.equals("END")) {
                // The stack is not empty here, because the method returns as soon as END:VCALENDAR
                // empties it.
                if (!open.pop().name.equals(component)) {
                    throw new VCalException("END does not match BEGIN: " + line);
                }
                if (open.isEmpty()) {
                    return;
                }
            } else {
                VCalendarProperty property = new VCalendarProperty();
                property.name = name;
                property.value = value;
                open.peek().properties.add(property);
            }
        }
        throw new VCalException("END:VCALENDAR is missing");
    }

    /**
     * エスケープを戻す (\n、\N は改行、\x は x)
     */
    private static String unescape(String value) {
        // A lone backslash at the end is kept as is; "a\,b" becomes "a,b" and "\N" becomes a
        // newline.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                c = value.charAt(++i);
                c = c == 'n' || c == 'N' ? '\n' : c;
            }
            b.append(c);
        }
        return b.toString();
    }
}
