/*
 * Parses a system code response into its command code, IDm and a list of 2-byte system codes, and
 * answers whether a given code is among them. containsSystemCode sees codes only after a
 * successful parse; before that the count is 0 and it returns false.
 */
package com.lanretix.nfc.tag_reader.felica;

import com.lanretix.nfc.tag_reader.util.TraceLog;

/**
 * FeliCaのシステムコードリクエストのレスポンスを受け取るクラスです。
 * public インターフェースが提供されているので利用してください。
 */
public class FeliCaRequestSystemCodeResponse {

    /**
     * レスポンスデータ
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
     * システムコード数
     */
    private int systemCodeCount = 0;

    /**
     * システムコード
     */
    private FeliCaSystemCode[] systemCodes = null;

    /**
     * コンストラクタ
     */
    public FeliCaRequestSystemCodeResponse() {
    }

    /**
     * 特定のシステムコードを取得できたかどうかを判断します。
     *
     * @param systemCode システムコード
     * @return true=あり, false=なし
     */
    public boolean containsSystemCode(int systemCode) {
        boolean result = false;
        int i = 0;
        // Checks every code without stopping early; result only ever turns true, so one match is
        // enough.
        for (i = 0; i < systemCodeCount; i++) {
            byte[] sc = systemCodes[i].getCode();
            // The stored bytes sc[0] and sc[1] are passed in that order to
            // ByteUtils.unsignedShort, and the result is compared with the int argument.
            int acceptSystemCode = ByteUtils.unsignedShort(sc[0], sc[1]);
            if (acceptSystemCode == systemCode) {
                result = true;
            }
        }
        return result;
    }

    /**
     * システムコードリクエストの応答を解析します。
     *
     * @param response 有効なレスポンスデータ
     * @return データが正しく応答として処理したなら true
     */
    public boolean parse(byte[] response) {
        boolean result = true;
        // Fewer than 11 bytes cannot reach the count at byte 10, so parse returns false and the
        // fields stay as they were.
        if (response.length < 11) {
            // 無効
            result = false;
        } else {
            // コピー
            this.response = new byte[response.length];
            System.arraycopy(response, 0, this.response, 0, response.length);
            // コマンド
            this.commandCode = this.response[1];
            // ＩＤｍ取得
            this.idm = new FeliCaIdm(this.response, 2);
            // Byte 10 gives the number of codes that follow.
            this.systemCodeCount = ByteUtils.unsignedByte(this.response[10]);
            // システムコード格納領域
            this.systemCodes = new FeliCaSystemCode[systemCodeCount];
            // コード取得
            int i = 0;
            for (i = 0; i < systemCodeCount; i++) {
                // Codes follow from byte 11, two bytes each, so index 2 sits at bytes 15 and 16. A
                // count larger than the data leaves the missing codes as zero bytes instead of
                // failing.
                this.systemCodes[i] = new FeliCaSystemCode(this.response, 11 + (i * 2));
            }
        }
        return result;
    }

    /**
     * データの内容をテキスト表現します。
     *
     * @return 受信データの内容をテキスト表示したもの
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (response != null) {
            sb.append("size=" + response.length);
            sb.append(", code=" + TraceLog.toHexByte(commandCode));
            sb.append(", idm={ " + TraceLog.toHexString(idm.getIdm()) + "}");
            sb.append(", num=" + systemCodeCount);
            for (int i = 0; i < systemCodeCount; i++) {
                sb.append(", data={ " + TraceLog.toHexString(systemCodes[i].getCode()) + "}");
            }
        }
        return sb.toString();
    }
}
