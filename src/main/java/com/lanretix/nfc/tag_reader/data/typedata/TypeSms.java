/*
 * Holds an SMS record as a single stored string and derives the destination number and message
 * body from it through UriUtils on each call, so nothing beyond the inherited text is kept;
 * display text and summary are both that raw string.
 */
package com.lanretix.nfc.tag_reader.data.typedata;

import com.lanretix.nfc.tag_reader.util.UriUtils;

/**
 * SMSルール用タグレコード
 */
public class TypeSms extends TypeData {

    /**
     * シリアライズバージョン
     */
    private static final long serialVersionUID = -8457104586941321383L;

    /**
     * コンストラクタ
     */
    public TypeSms(String smsStr) {
        super(2);
        setText(smsStr);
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
        return getSummary();
    }

    /**
     * 要約テキスト取得
     */
    @Override
    public String getSummary() {
        return getText();
    }

    /**
     * SMS送信先電話番号取得
     */
    public String getSmsNumber() {
        // Parsed anew from the stored text on every call; the result is not cached.
        return UriUtils.getSmsNumber(getText());
    }

    /**
     * SMS本文取得
     *
     * @return BodyParam本文
     */
    public String getSmsBody() {
        return UriUtils.getBodyParam(getText());
    }
}
