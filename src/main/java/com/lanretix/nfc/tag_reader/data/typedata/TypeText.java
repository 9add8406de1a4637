/*
 * Stores one or more text entries, each paired with a language code, plus the locale given at
 * construction, and picks one entry to display. The constructor creates the list with a first
 * entry, and addText appends more. getDisplayText chooses among non-empty entries. With a Japanese
 * locale it prefers Japanese, then English; with any other locale it prefers English. In both
 * cases it falls back to the first non-empty entry. The summary is always empty.
 */
package com.lanretix.nfc.tag_reader.data.typedata;

import com.lanretix.nfc.tag_reader.util.UriUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * テキストレコード用データクラス
 * </p>
 * 文字列と言語コードを保持する
 */
public class TypeText extends TypeData {

    /**
     * セリアライズバージョン
     */
    private static final long serialVersionUID = 487349645469922839L;

    /**
     * テキストデータリスト
     */
    private List list = null;

    /**
     * このテキストデータのロケール
     */
    private String locale = null;

    /**
     * コンストラクタ
     *
     * @param text   設定するテキスト
     * @param code   そのテキストの言語コード
     * @param locale 現在OSの言語
     */
    public TypeText(String text, String code, String locale) {
        super(1);

        // ArrayListの生成
        list = new ArrayList();
        // 現在のcodeとtextでTextDataインスタンスを生成後格納
        list.add(new TextData(this, text, code));

        // ロケール設定
        this.locale = locale;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.lanretix.nfc.tag_reader.data.typedata.TypeData#clear()
     */
    @Override
    public void clear() {
        if (list != null) {
            // The list is null after this, so addText and getDisplayText may only be called before
            // clear.
            list.clear();
        }
        list = null;
    }

    /**
     * テキストの設定
     *
     * @param text 設定するテキスト
     * @param code そのテキストの言語コード
     */
    public void addText(String text, String code) {
        // 現在のcodeとtextでTextDataインスタンスを生成後格納
        list.add(new TextData(this, text, code));
    }

    /**
     * 表示用のテキストを取得（優先順位に従う）
     *
     * @return 表示用のテキスト
     */
    @Override
    public String getDisplayText() {
        return pickDisplayText();
    }

    /**
     * 要約テキスト取得
     */
    @Override
    public String getSummary() {
        return "";
    }

    /**
     * 表示用テキストの取得
     *
     * @return 表示用のテキスト
     */
    private String pickDisplayText() {
        String ret = null;
        Iterator it = null;
        TextData td = null;

        String enText = null;
        String jaText = null;
        String locText = null;

        // リスト分ループを回す
        it = list.iterator();
        while (it.hasNext()) {
            td = (TextData) it.next();

            // ヌルかもしくは文字列が空の場合は処理を行わない
            if ((td.text != null) && (!td.text.isEmpty())) {
                // とりあえずもれなく最初のテキストを格納しておく
                if (locText == null) {
                    // Each of the three slots keeps only the first qualifying entry, so later
                    // entries in the same language are ignored.
                    locText = td.text;
                }

                // 英語のデータがあれば格納
                if (UriUtils.isEnglish(td.code)) {
                    if (enText == null) {
                        enText = td.text;
                    }
                }

                // 日本語のデータがあれば格納
                if (UriUtils.isJapanese(td.code)) {
                    if (jaText == null) {
                        jaText = td.text;
                    }
                }

            }
        }
        // このテキストのロケールが日本語の場合
        if (UriUtils.isJapanese(locale)) {

            // 日本語のデータが存在する場合、優先して設定
            if (jaText == null) {
                if (enText != null) {
                    ret = enText;
                } else {
                    ret = locText;
                }
            } else {
                ret = jaText;
            }
        } else {

            // 英語のデータが存在する場合、設定
            if (enText != null) {
                ret = enText;
            } else {
                ret = locText;
            }
        }
        // Example: entries A (French), B (English) and C (Japanese), with codes UriUtils
        // recognizes, give C for a Japanese locale and B otherwise. Without B, a non-Japanese
        // locale gets A; a Japanese locale without C gets B.
        return ret;
    }

    /**
     * 内部データクラス
     */
    public static class TextData implements Serializable {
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
        public TextData(TypeText owner, String str, String code) {
            // Each entry keeps a reference back to the TypeText that created it.
            this.owner = owner;
            text = str;
            this.code = code;
        }
    }
}
