package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard;

/**
 * vCard 2.1のパーサ。VERSIONが2.1でなければVCardVersionExceptionを送出する。
 * 折り返し行の先頭の空白は値に残す。
 */
public class PrimaryVCardParser extends VCardParser {

    /**
     * コンストラクタ
     *
     * @param type vCardタイプ (0のみ。値は使わない)
     */
    public PrimaryVCardParser(int type) {
        super("2.1", 0);
    }
}
