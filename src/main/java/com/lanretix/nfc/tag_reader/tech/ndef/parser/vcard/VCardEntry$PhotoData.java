package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard;

import java.io.Serializable;

/**
 * 写真 (PHOTO)
 */
public class VCardEntry$PhotoData implements Serializable {

    /**
     * セリアライズバージョン
     */
    private static final long serialVersionUID = -7785605917160101931L;

    /**
     * 画像形式 (例: JPEG)。カードに無ければnull
     */
    final String type;

    /**
     * BASE64から復号した画像データ。URLで指定された場合はnull
     */
    final byte[] data;

    /**
     * 画像のURL。画像データが埋め込まれた場合はnull
     */
    final String url;

    /**
     * コンストラクタ
     *
     * @param type 画像形式
     * @param data 画像データ
     * @param url  画像のURL
     */
    VCardEntry$PhotoData(String type, byte[] data, String url) {
        this.type = type;
        this.data = data;
        this.url = url;
    }

    /**
     * 「形式: URL」、埋め込みなら「形式: 1234 bytes」
     */
    @Override
    public String toString() {
        return VCardEntry.label(type, data == null ? url : data.length + " bytes");
    }
}
