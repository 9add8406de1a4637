package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard;

import java.io.Serializable;

/**
 * インスタントメッセンジャーのアカウント (X-AIM などと IMPP)
 */
public class VCardEntry$ImData implements Serializable {

    /**
     * セリアライズバージョン
     */
    private static final long serialVersionUID = -6192742877088766672L;

    /**
     * プロトコル (例: AIM、IMPPではスキーム)
     */
    final String protocol;

    /**
     * アカウント
     */
    final String address;

    /**
     * コンストラクタ
     *
     * @param protocol プロトコル
     * @param address  アカウント
     */
    VCardEntry$ImData(String protocol, String address) {
        this.protocol = protocol;
        this.address = address;
    }

    /**
     * 「プロトコル: アカウント」
     */
    @Override
    public String toString() {
        return VCardEntry.label(protocol, address);
    }
}
