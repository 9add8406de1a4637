package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcalendar;

/**
 * VCalWriterで書き出す予定1件。nullまたは空の項目は書き出さない。
 */
public class VCalEvent {

    /**
     * 説明 (DESCRIPTION)
     */
    public String description = null;

    /**
     * 開始日時 (DTSTART)
     */
    public String dateStart = null;

    /**
     * 終了日時 (DTEND)
     */
    public String dateEnd = null;

    /**
     * 繰り返しの最終日時 (X-LAST-DATE)
     */
    public String lastDate = null;

    /**
     * 期間 (DURATION)
     */
    public String duration = null;

    /**
     * 場所 (LOCATION)
     */
    public String location = null;

    /**
     * アラームの有無。"1"ならアラームを書き出す (2.0はVALARM、1.0はAALARM)
     */
    public String hasAlarm = null;

    /**
     * 繰り返し規則 (RRULE)
     */
    public String rRule = null;

    /**
     * 状態 (STATUS)
     */
    public String status = null;

    /**
     * 件名 (SUMMARY)
     */
    public String summary = null;

    /**
     * 2.0のVALARMのACTION。nullまたは空なら書かない
     */
    public String action = null;
}
