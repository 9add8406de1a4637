/*
 * Holds a telephone record's raw text and shows it normalized: display text and summary both pass
 * the stored text through UriUtils.normalizeTel on each call, leaving the stored text unchanged.
 */
package com.lanretix.nfc.tag_reader.data.typedata;

import com.lanretix.nfc.tag_reader.util.UriUtils;

/**
 * <p>
 * 電話番号レコード用データクラス
 * </p>
 * 電話番号文字列を保持する
 */
public class TypeTel extends TypeData {
    /**
     * セリアライズバージョン
     */
    private static final long serialVersionUID = -9191634505999354656L;

    /**
     * コンストラクタ
     */
    public TypeTel(String text) {
        super(5);

        setText(text);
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
        return getTelNumber();
    }

    /**
     * 要約テキスト取得
     */
    @Override
    public String getSummary() {
        return getTelNumber();
    }

    /**
     * 電話番号取得
     */
    public String getTelNumber() {
        // Normalizes at read time, which is why clear has nothing to release.
        return UriUtils.normalizeTel(getText());
    }
}
