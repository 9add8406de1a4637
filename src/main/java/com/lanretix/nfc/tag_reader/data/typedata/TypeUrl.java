/*
 * Holds a URL record as plain text and returns it unchanged as display text, summary and URL;
 * nothing is decoded or normalized, so clear has nothing to release.
 */
package com.lanretix.nfc.tag_reader.data.typedata;

/**
 * URLレコード用クラス
 */
public class TypeUrl extends TypeData {

    /**
     * セリアライズバージョン
     */
    private static final long serialVersionUID = -6198659039106771889L;

    /**
     * コンストラクタ
     */
    public TypeUrl(String url) {
        super(3);

        setText(url);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.lanretix.nfc.tag_reader.data.typedata.TypeData#clear()
     */
    @Override
    public void clear() {
    }

    @Override
    public String getDisplayText() {
        return getUrl();
    }

    /**
     * 要約テキスト取得
     */
    @Override
    public String getSummary() {
        return getText();
    }

    /**
     * URL取得
     */
    public String getUrl() {
        return getText();
    }
}
