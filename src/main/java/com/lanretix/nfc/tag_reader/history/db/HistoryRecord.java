/*
 * Mutable record for one item taken from a read result. keyId links it to the RawHistory it came
 * from, and data holds the item's serialized bytes. HistoryUtil.toHistoryRecords and
 * toFelicaRecords build these, copying the parent's id and date and filling type, data and extra.
 */
package com.lanretix.nfc.tag_reader.history.db;

public class HistoryRecord {
    /** ID. */
    public long id;
    /** 読み取り結果ID. */
    public long keyId;
    /** 作成日時. */
    public String date;
    /** データタイプ. */
    public int type;
    /** データ. */
    public byte[] data;
    /** 追加データ. */
    public String extra;

    /* ************************************************************
     * Constructors
     ************************************************************ */

    public HistoryRecord() {
        this.id    = -1;
        // keyId starts at -1, the same starting value RawHistory gives its id. A record built from
        // an unsaved RawHistory therefore also carries -1.
        this.keyId = -1;
        this.date  = null;
        this.type  = 0;
        this.data  = null;
        this.extra = null;
    }

    /* ************************************************************
     * Overrides
     ************************************************************ */

    @Override
    public String toString() {
        // Only the length of data is printed, or "0" when data is null. extra is printed as is and
        // may be null.
        return "id=" + this.id
                + ", key_id=" + this.keyId
                + ", date=" + this.date
                + ", type=" + this.type
                + ", datalen=" + (this.data != null ? this.data.length : "0")
                + ", extra=" + this.extra;
    }
}
