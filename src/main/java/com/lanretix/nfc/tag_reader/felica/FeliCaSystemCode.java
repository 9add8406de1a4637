/*
 * Holds a system code as two bytes, either split from an int high byte first or copied from a
 * response at an offset.
 */
package com.lanretix.nfc.tag_reader.felica;

import com.lanretix.nfc.tag_reader.util.TraceLog;

/**
 * FeliCaのシステムコードを表すクラスです。
 * public インターフェースが提供されているので利用してください。
 */
public class FeliCaSystemCode {

    /**
     * システムコード（実態）
     */
    private byte[] code = null;

    /**
     * コンストラクタ
     *
     * @param systemCode システムコード
     */
    public FeliCaSystemCode(int systemCode) {
        code = new byte[2];
        // For 0x1234 this stores 0x12 then 0x34; any bits above the low 16 are lost.
        code[0] = (byte) (systemCode >> 8);
        code[1] = (byte) (systemCode & 0xff);
    }

    /**
     * コンストラクタ
     */
    public FeliCaSystemCode(byte[] response, int offset) {
        // Stays at two zero bytes when the response is null or ends before offset plus 2.
        code = new byte[2];
        // システムコードデータが設定されているか
        if (response == null || response.length < offset + code.length) {
            // データなし＝未設定
        } else {
            System.arraycopy(response, offset, code, 0, code.length);
        }
    }

    /**
     * システムコードを取得します。
     *
     * @return システムコード（２バイト）
     */
    public byte[] getCode() {
        return code;
    }

    @Override
    public String toString() {
        return " systemCode={ " + TraceLog.toHexString(code) + "}";
    }
}
