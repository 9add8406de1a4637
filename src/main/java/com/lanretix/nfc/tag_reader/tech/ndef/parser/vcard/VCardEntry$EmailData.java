package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard;

import java.io.Serializable;

/**
 * メールアドレス (EMAIL)
 */
public class VCardEntry$EmailData implements Serializable {

    /**
     * セリアライズバージョン
     */
    private static final long serialVersionUID = 8329260772599897537L;

    /**
     * 種別 (例: INTERNET)。カードに無ければnull
     */
    final String type;

    /**
     * メールアドレス
     */
    final String address;

    /**
     * コンストラクタ
     *
     * @param type    種別
     * @param address メールアドレス
     */
    VCardEntry$EmailData(String type, String address) {
        this.type = type;
        this.address = address;
    }

    /**
     * 「種別: アドレス」、種別が無ければアドレスのみ
     */
    @Override
    public String toString() {
        return VCardEntry.label(type, address);
    }
}
