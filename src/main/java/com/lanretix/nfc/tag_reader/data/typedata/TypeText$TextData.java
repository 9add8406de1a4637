package com.lanretix.nfc.tag_reader.data.typedata;

import java.io.Serializable;

/**
 * 内部データクラス
 */
public class TypeText$TextData implements Serializable{
    /**
     * セリアライズバージョン
     */
    private static final long serialVersionUID = 3938001541725727147L;

    /**
     * 親クラスへの参照
     */
    final TypeText owner;

    /**
     * テキスト
     */
    String text = null;

    /**
     * 言語コード
     */
    String code = null;

    /**
     * コンストラクタ
     *
     * @param str  テキスト
     * @param code 言語コード
     */
    public TypeText$TextData(TypeText owner, String str, String code) {
        // The owner back-reference is serialized with the entry. Java serialization writes the
        // shared TypeText only once, so the owner-list-entry cycle round-trips.
        this.owner = owner;
        text = str;
        this.code = code;
    }
}
