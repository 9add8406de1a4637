package com.lanretix.nfc.tag_reader.felica;

import com.lanretix.nfc.tag_reader.util.TraceLog;

/**
 * ポーリング・リクエストサービス・レスポンスから獲得できるIDmです。
 * public インターフェースが提供されているので利用してください。
 */
public class FeliCaIdm {

    /**
     * ＩＤｍ（実態）
     */
    private byte[] idm = null;

    /**
     * コンストラクタ
     *
     * @param response レスポンスの生データ
     */
    public FeliCaIdm(byte[] response) {
        this(response, 0);
    }

    /**
     * コンストラクタ
     *
     * @param response レスポンスの生データ
     * @param offset   オフセット位置
     */
    public FeliCaIdm(byte[] response, int offset) {
        // Always 8 bytes. A null or short response leaves zeros rather than throwing. For example,
        // a 9-byte response at offset 2 needs 10 bytes, so the IDm stays zero.
        idm = new byte[8];
        // ＩＤｍデータが設定されているか
        if (response == null || response.length < offset + idm.length) {
            // ＩＤｍ＝未設定
        } else {
            System.arraycopy(response, offset, idm, 0, idm.length);
        }
    }

    /**
     * ＩＤｍを取得します。
     *
     * @return ＩＤｍ（8バイト）
     */
    public byte[] getIdm() {
        return idm;
    }

    @Override
    public String toString() {
        return " idm={ " + TraceLog.toHexString(idm) + "}";
    }
}
