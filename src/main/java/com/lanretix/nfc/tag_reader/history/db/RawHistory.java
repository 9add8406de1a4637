/*
 * Plain mutable record for one read result: a timestamp, type code, title, display content and the
 * raw bytes read. HistoryUtil.createRawHistory fills every field except id. Once the record has
 * its id, toHistoryRecords and toFelicaRecords copy that id and the date into each extracted item.
 */
package com.lanretix.nfc.tag_reader.history.db;

public class RawHistory {
    /** ID. */
    public long id;
    /** 作成日時. */
    public String date;
    /** データタイプ. */
    public int type;
    /** タイトル. */
    public String title;
    /** 内容. */
    public String content;
    /** 読み取り時の生データ. */
    public byte[] rawMsg;

    /* ************************************************************
     * Constructors
     ************************************************************ */

    public RawHistory() {
        // id starts at -1 and keeps it until other code assigns one. Any HistoryRecord built from
        // this record before then gets a keyId of -1.
        this.id      = -1;
        this.date    = null;
        this.type    = 0;
        this.title   = null;
        this.content = null;
        this.rawMsg  = null;
    }

    /* ************************************************************
     * Overrides
     ************************************************************ */

    @Override
    public String toString() {
        // Newlines in content become spaces so the output stays on one line. rawMsg is shown only
        // by its length, and a null content or rawMsg prints as empty or "0".
        return "id=" + this.id
                + ", date=" + this.date
                + ", type=" + this.type
                + ", title=" + this.title
                + ", content=" + (this.content != null ? this.content.replaceAll("\n", " ") : "")
                + ", rawMsglen=" + (this.rawMsg != null ? this.rawMsg.length : "0");
    }
}
