package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard;

/**
 * VCardEntryBuilderが作成したvCardエントリを受け取るハンドラ
 */
public interface VCardEntryHandler {

    /**
     * 解析の開始時に呼ばれる (再試行の解析ごとに呼ばれる)
     */
    void onStart();

    /**
     * END:VCARDまで読み終えたエントリごとに呼ばれる
     *
     * @param entry 作成したエントリ
     */
    void onEntryCreated(VCardEntry entry);

    /**
     * 解析が例外なく終わったときに呼ばれる
     */
    void onEnd();
}
