/*
 * Holds the 8-byte PMm copied from a response at a given offset, for hex output through toString.
 */
package com.lanretix.nfc.tag_reader.felica;

import com.lanretix.nfc.tag_reader.util.TraceLog;

/**
 * ポーリング・レスポンスから獲得できるＰＭｍです。
 * public インターフェースが提供されているので利用してください。
 */
public class FeliCaPmm {

    /**
     * ＰＭｍ（実態）
     */
    private byte[] pmm = null;

    /**
     * コンストラクタ
     *
     * @param response レスポンスの生データ
     * @param offset   オフセット位置
     */
    public FeliCaPmm(byte[] response, int offset) {
        // Stays all zeros when the response is null or shorter than offset plus 8; the poll
        // response passes offset 10, so bytes 10 to 17 are used.
        pmm = new byte[8];
        // ＰＭｍデータが設定されているか
        if (response == null || response.length < offset + pmm.length) {
            // ＰＭｍ＝未設定
        } else {
            System.arraycopy(response, offset, pmm, 0, pmm.length);
        }
    }

    /**
     * ＰＭｍを取得します。
     *
     * @return ＰＭｍ（8バイト）
     */
    public byte[] getPmm() {
        return pmm;
    }

    @Override
    public String toString() {
        return " pmm={ " + TraceLog.toHexString(pmm) + "}";
    }
}
