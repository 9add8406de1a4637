/*
 * Parses a read response into its command code, IDm, two status flags, a block count and that many
 * 16-byte blocks. parse copies the raw bytes and fills every field; getStatusFlag1, getBlocks and
 * toString then expose the result.
 */
package com.lanretix.nfc.tag_reader.felica;

import com.lanretix.nfc.tag_reader.util.TraceLog;

/**
 * FeliCaのデータ読み込みレスポンスを受け取るクラスです。
 * public インターフェースが提供されているので利用してください。
 */
public class FeliCaReadResponse {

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
     * ステータスフラグ１
     */
    private byte statusFlag1 = 0x00;

    /**
     * ステータスフラグ２
     */
    private byte statusFlag2 = 0x00;

    /**
     * ブロック数
     */
    private int blockCount = 0;

    /**
     * ブロックデータ
     */
    private FeliCaBlock[] blocks = null;

    /**
     * コンストラクタ
     */
    public FeliCaReadResponse() {
    }

    /**
     * レスポンスをパースします。
     *
     * @param response 解析対象のレスポンスデータ
     * @return 成功の場合はtrue,そうでないならfalse
     */
    public boolean parse(byte[] response) {
        boolean result = true;
        int offset = 0;
        // Fewer than 12 bytes cannot hold the header through the second status flag, so parse
        // returns false and leaves the fields untouched.
        if (response == null || response.length < 12) {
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
            this.statusFlag1 = this.response[10];
            this.statusFlag2 = this.response[11];
            offset += 12;
            // Byte 12 holds the block count and is read only when present. For a 12-byte response
            // the count keeps its previous value, 0 on a new object.
            if (offset + 1 <= response.length) {
                this.blockCount = ByteUtils.unsignedByte(this.response[offset++]);
            }
            // With a count of 0 no array is built, so getBlocks can return null.
            if (0 < this.blockCount) {
                this.blocks = new FeliCaBlock[this.blockCount];
                // ブロック複数対応
                int i = 0;
                for (i = 0; i < this.blockCount; i++) {
                    // Blocks start at byte 13 and are 16 bytes apart, so index 1 starts at byte
                    // 29. The count is not checked against the length, and a block that runs past
                    // the end stays all zeros instead of failing.
                    this.blocks[i] = new FeliCaBlock(this.response, offset + i * 16);
                }
            }
        }
        return result;
    }

    /**
     * ステータスフラグ１を取得します。
     *
     * @return ステータスフラグ１
     */
    public byte getStatusFlag1() {
        return statusFlag1;
    }

    /**
     * 取得したブロックを取得します。
     *
     * @return 読み込むことにより取得したブロックのリスト
     */
    public FeliCaBlock[] getBlocks() {
        // Returns the internal array, which stays null until a parse finds at least one block.
        return this.blocks;
    }

    /**
     * 読み込みの結果をテキスト表示します。
     *
     * @return 読み込みの結果をテキストとして表現したもの
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        if (response != null) {
            sb.append("size=" + response.length);
            sb.append(", code=" + TraceLog.toHexByte(commandCode));
            sb.append(", idm={ " + TraceLog.toHexString(idm.getIdm()) + "}");
            sb.append(", flg1=" + TraceLog.toHexByte(statusFlag1));
            sb.append(", flg2=" + TraceLog.toHexByte(statusFlag2));
            sb.append(", num=" + blockCount);
            for (int i = 0; i < blockCount; i++) {
                sb.append(", data={ " + TraceLog.toHexString(blocks[i].getData()) + "}");
            }
        }
        return sb.toString();
    }
}
