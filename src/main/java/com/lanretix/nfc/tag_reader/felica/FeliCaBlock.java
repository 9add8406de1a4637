/*
 * Holds one 16-byte block cut from a read response at a given offset, and reports whether it holds
 * any non-zero byte.
 */
package com.lanretix.nfc.tag_reader.felica;

import com.lanretix.nfc.tag_reader.util.TraceLog;

/**
 * データ読み込みレスポンスから獲得できるブロックデータです。
 * public インターフェースが提供されているので利用してください。
 */
public class FeliCaBlock {

    /**
     * ブロックデータ（実態）
     */
    private byte[] data = null;

    /**
     * コンストラクタ
     */
    public FeliCaBlock(byte[] response, int offset) {
        // The array is always 16 bytes long. It stays all zeros when the response is null or
        // shorter than offset plus 16; for example, a 20-byte response with offset 13 would need
        // 29 bytes, so nothing is copied.
        data = new byte[16];
        // データが設定されているか
        if (response == null || response.length < offset + data.length) {
            // 設定されていないからブロックもない
        } else {
            System.arraycopy(response, offset, data, 0, data.length);
        }
    }

    /**
     * データを取得します。
     *
     * @return データ（１６バイト）
     */
    public byte[] getData() {
        // Returns the internal array, so a caller's writes change this block.
        return data;
    }

    /**
     * データが存在するかを問い合わせます。
     *
     * @return 0以外のバイトを含む場合はtrue,そうでないならfalse
     */
    public boolean hasData() {
        boolean hasData = false;
        for (int i = 0; i < data.length; i++) {
            if (data[i] != 0) {
                hasData = true;
                break;
            }
        }
        return hasData;
    }

    @Override
    public String toString() {
        return " blockData={ " + TraceLog.toHexString(data) + "}";
    }
}
