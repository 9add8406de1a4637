package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar;

/**
 * vCalendarのプロパティ1行 (例: SUMMARY:会議)
 */
public class VCalendarProperty {

    /**
     * プロパティ名 (大文字、パラメータは除く)
     */
    public String name = null;

    /**
     * 値 (エスケープを戻したもの)
     */
    public String value = null;
}
