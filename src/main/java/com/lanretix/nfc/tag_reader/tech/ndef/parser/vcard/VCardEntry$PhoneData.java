package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard;

import java.io.Serializable;

/**
 * 電話番号 (TEL)
 */
public class VCardEntry$PhoneData implements Serializable {

    /**
     * セリアライズバージョン
     */
    private static final long serialVersionUID = 7767176306175430184L;

    /**
     * 種別 (例: CELL)。カードに無ければnull
     */
    final String type;

    /**
     * 電話番号
     */
    final String number;

    /**
     * コンストラクタ
     *
     * @param type   種別
     * @param number 電話番号
     */
    VCardEntry$PhoneData(String type, String number) {
        this.type = type;
        this.number = number;
    }

    /**
     * 「種別: 番号」、種別が無ければ番号のみ
     */
    @Override
    public String toString() {
        return VCardEntry.label(type, number);
    }
}
