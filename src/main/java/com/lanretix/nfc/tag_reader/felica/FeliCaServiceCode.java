/*
 * Holds a service code as two bytes, high byte first, built from an int.
 */
package com.lanretix.nfc.tag_reader.felica;

import com.lanretix.nfc.tag_reader.util.TraceLog;

/**
 * FeliCaのサービスコードを表すクラスです。
 * public インターフェースが提供されているので利用してください。
 */
public class FeliCaServiceCode {

    /**
     * サービスコード（内部保持）
     */
    private byte[] code = null;

    /**
     * コンストラクタ
     *
     * @param serviceCode サービスコード
     */
    public FeliCaServiceCode(int serviceCode) {
        this.code = new byte[2];
        // For 0x1234 this stores 0x12 then 0x34; the byte casts drop any bits above the low 16.
        this.code[0] = (byte) (serviceCode >> 8);
        this.code[1] = (byte) (serviceCode & 0xff);
    }

    /**
     * サービスコードを取得します。
     *
     * @return サービスコード（２バイト）
     */
    public byte[] getCode() {
        return code;
    }

    @Override
    public String toString() {
        return " serviceCode={ " + TraceLog.toHexString(code) + "}";
    }
}
