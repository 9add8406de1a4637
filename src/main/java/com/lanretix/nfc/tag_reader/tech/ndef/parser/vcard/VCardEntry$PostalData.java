package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard;

import java.io.Serializable;
import java.util.List;

/**
 * 住所 (ADR)
 */
public class VCardEntry$PostalData implements Serializable {

    /**
     * セリアライズバージョン
     */
    private static final long serialVersionUID = -3105874200201071539L;

    /**
     * 種別 (例: HOME)。カードに無ければnull
     */
    final String type;

    /**
     * 住所の要素 (私書箱、拡張住所、番地、市区町村、都道府県、郵便番号、国の順)
     */
    final List<String> parts;

    /**
     * コンストラクタ
     *
     * @param type  種別
     * @param parts 住所の要素
     */
    VCardEntry$PostalData(String type, List<String> parts) {
        this.type = type;
        this.parts = parts;
    }

    /**
     * 「種別: 要素」、空でない要素を空白で区切ってカードの順に並べる
     */
    @Override
    public String toString() {
        return VCardEntry.label(type, VCardEntry.join(parts));
    }
}
