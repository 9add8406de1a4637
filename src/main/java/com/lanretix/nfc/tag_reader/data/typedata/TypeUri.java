/*
 * Holds a URI record's raw text. The display text is that text decoded through UriUtils.urlDecode
 * on each call, while the summary returns the stored, undecoded text.
 */
package com.lanretix.nfc.tag_reader.data.typedata;

import com.lanretix.nfc.tag_reader.util.UriUtils;

/**
 * URIレコード用クラス
 */
public class TypeUri extends TypeData {

    /**
     * セリアライズバージョン
     */
    private static final long serialVersionUID = 197308195929949945L;

    /**
     * コンストラクタ
     */
    public TypeUri(String uriStr) {
        super(4);
        setText(uriStr);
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
        return getUri();
    }

    /**
     * 要約テキスト取得
     */
    @Override
    public String getSummary() {
        return getText();
    }

    /**
     * URIデコード
     *
     * @return デコードしたURI
     */
    public String getUri() {
        // Decoding happens at read time, so the stored text keeps its encoded form for getSummary.
        return UriUtils.urlDecode(getText());
    }
}
