/*
 * Plain mutable record for a saved composer: the composer's serialized bytes plus a timestamp,
 * type code, title and content text. HistoryUtil.createComposerHistory fills every field except
 * id. The constructor sets id to -1 and every other field to null or 0.
 */
package com.lanretix.nfc.tag_reader.history.db;

public class ComposerHistory {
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
    /** シリアライズしたコンポーザ. */
    public byte[] data;

    /* ************************************************************
     * Constructors
     ************************************************************ */

    public ComposerHistory() {
        // -1 stays in id until other code assigns one, because HistoryUtil.createComposerHistory
        // does not set it.
        this.id      = -1;
        this.date    = null;
        this.type    = 0;
        this.title   = null;
        this.content = null;
        this.data  = null;
    }

    /* ************************************************************
     * Overrides
     ************************************************************ */

    @Override
    public String toString() {
        // Newlines in content become spaces so each record prints on one line. The data array is
        // shown only by its length, and a null content or data prints as empty or "0".
        return "id=" + this.id
                + ", date=" + this.date
                + ", type=" + this.type
                + ", title=" + this.title
                + ", content=" + (this.content != null ? this.content.replaceAll("\n", " ") : "")
                + ", datalen=" + (this.data != null ? this.data.length : "0");
    }
}
