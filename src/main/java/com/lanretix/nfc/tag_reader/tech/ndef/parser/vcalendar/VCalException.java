/*
 * Checked exception that VCalParser.parse and VCalWriter.write throw for input they reject.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar;

/**
 * vCalendarの解析・作成に失敗した場合の例外
 */
public class VCalException extends Exception {

    /**
     * コンストラクタ
     *
     * @param message メッセージ
     */
    public VCalException(String message) {
        super(message);
    }
}
