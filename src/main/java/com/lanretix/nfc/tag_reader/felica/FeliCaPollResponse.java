/*
 * Parses a polling response into its command code, IDm, PMm and an optional trailing two bytes,
 * keeping its own copy of the raw bytes. parse must succeed before toString shows anything or
 * getIdm returns non-null.
 */
package com.lanretix.nfc.tag_reader.felica;

import com.lanretix.nfc.tag_reader.util.TraceLog;

/**
 * FeliCaのポーリングレスポンスを受け取るクラスです。
 * public インターフェースが提供されているので利用してください。
 */
public class FeliCaPollResponse {

    /**
     * 受信データ
     */
    private byte[] response = null;

    /**
     * レスポンスコマンド
     */
    private byte commandCode = 0x00;

    /**
     * ＩＤｍ
     */
    private FeliCaIdm idm = null;

    /**
     * ＰＭｍ
     */
    private FeliCaPmm pmm = null;

    /**
     * 応答データ
     */
    private byte[] extraData = null;

    /**
     * コンストラクタ
     */
    public FeliCaPollResponse() {
    }

    /**
     * 有効なデータとして解析します。
     *
     * @param response 有効な応答データ
     * @return データが有効として受け入れられたとき
     */
    public boolean parse(byte[] response) {
        boolean result = true;
        // Responses under 18 bytes are rejected because the PMm ends at byte 17. On rejection, the
        // fields keep their previous values.
        if (response == null || response.length < 18) {
            // 無効
            result = false;
        } else {
            // コピー
            this.response = new byte[response.length];
            // The private copy keeps later changes to the caller's array from reaching the parsed
            // fields.
            System.arraycopy(response, 0, this.response, 0, response.length);
            // コマンド
            this.commandCode = this.response[1];
            // ＩＤｍ取得
            this.idm = new FeliCaIdm(this.response, 2);
            // ＰＭｍ取得
            this.pmm = new FeliCaPmm(this.response, 10);
            // 余剰データが設定されている場合は設定
            if (20 <= this.response.length) {
                // Bytes 18 and 19 are taken only when the response has at least 20 bytes; a
                // 19-byte response leaves extraData as it was, null on a new object.
                this.extraData = new byte[2];
                System.arraycopy(this.response, 18, this.extraData, 0, this.extraData.length);
            }
        }
        return result;
    }

    /**
     * 受信データから取得した情報をテキストで取得します。
     *
     * @return 取得したIdmなどの情報を、すべて文字列フォーマットで取得します。
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Gives an empty string until a successful parse, since the parsed fields are read only
        // once response is set.
        if (response != null) {
            sb.append("size=" + response.length);
            sb.append(", code=" + TraceLog.toHexByte(commandCode));
            sb.append(", idm={ " + TraceLog.toHexString(idm.getIdm()) + "}");
            sb.append(", pmm={ " + TraceLog.toHexString(pmm.getPmm()) + "}");
            sb.append(", data={ " + TraceLog.toHexString(extraData) + "}");
        }
        return sb.toString();
    }

    /**
     * IDmを取得する
     *
     * @return IDm
     */
    public FeliCaIdm getIdm() {
        return this.idm;
    }
}
