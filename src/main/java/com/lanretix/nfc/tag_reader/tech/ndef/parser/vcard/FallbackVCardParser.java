package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard;

/**
 * vCard 3.0のパーサ。VERSIONが3.0でなければVCardVersionExceptionを送出する。
 * 折り返し行の先頭の空白1文字を取り除く。
 */
public class FallbackVCardParser extends VCardParser {

    /**
     * コンストラクタ
     *
     * @param type vCardタイプ (0のみ。値は使わない)
     */
    public FallbackVCardParser(int type) {
        super("3.0", 1);
    }
}
