/*
 * Builds raw FeliCa commands (polling, system code request and block read), sends each over an
 * NfcF connection and returns the unparsed response bytes. Each command array starts with its own
 * length and a command code, followed by its parameters. Every send opens and closes its own
 * connection, so commands do not depend on each other, and IO errors surface as FeliCaException.
 */
package com.lanretix.nfc.tag_reader.felica;

import android.nfc.tech.NfcF;

import java.io.IOException;

/**
 * FeliCa送受信を実行するクラス
 *
 */
public class FeliCaTransceiver {

    private static final String tag = FeliCaTransceiver.class.getSimpleName();

    private NfcF nfcF = null;

    /**
     * コンストラクタ
     */
    public FeliCaTransceiver(NfcF nfcF) {
        this.nfcF = nfcF;
    }

    /**
     * System Codeの取得を依頼します。
     *
     * @param idm 取得対象のカードを指定するＩＤｍ
     * @return システムコード取得レスポンス
     * @throws FeliCaException 送受信に失敗した場合、例外が投げられる
     */
    public byte[] requestSystemCode(FeliCaIdm idm) throws FeliCaException {
        final byte[] command = new byte[10];
        command[0] = 0x0A;
        command[1] = 0x0C;
        // The 8 IDm bytes fill bytes 2 to 9, which is why the array is 10 long.
        System.arraycopy(idm.getIdm(), 0, command, 2, idm.getIdm().length);
        return sendCommand(command);
    }

    /**
     * FeliCaからデータを読み込みます。
     *
     * @param idm         読み込み対象のIDm
     * @param serviceCode 読み込み対象のサービスコード
     * @param blockNo     読み込み対象のブロックナンバ
     * @return データ読み込みレスポンス
     * @throws FeliCaException 送受信に失敗した場合、例外が投げられる
     */
    public byte[] readBlock(FeliCaIdm idm, FeliCaServiceCode serviceCode, byte blockNo) throws FeliCaException {
        byte[] result = null;
        // With a null IDm or service code nothing is sent and null is returned.
        if (idm != null && serviceCode != null) {
            final byte[] command = new byte[16];
            command[0] = 0x10;
            command[1] = 0x06;
            System.arraycopy(idm.getIdm(), 0, command, 2, idm.getIdm().length);
            command[10] = 0x01;              // Service Code の数
            // The service code goes out low byte first, so 0x1234 is sent as 0x34 then 0x12, the
            // reverse of its stored order.
            command[11] = serviceCode.getCode()[1];
            command[12] = serviceCode.getCode()[0];
            command[13] = 0x01;              // Block の数
            command[14] = (byte) 0x80;
            command[15] = blockNo;
            result = sendCommand(command);
        }
        return result;
    }

    /**
     * Polling を実行します。
     *
     * @param systemCode 特定のシステムコード
     * @return 送受信の結果が得られる
     * @throws FeliCaException ポーリング失敗
     */
    public byte[] polling(FeliCaSystemCode systemCode) throws FeliCaException {
        final byte[] command = new byte[6];
        command[0] = 0x06;
        command[1] = 0x00;                // コマンドコード
        // The system code is sent in its stored order, high byte first.
        command[2] = systemCode.getCode()[0];
        command[3] = systemCode.getCode()[1];
        command[4] = 0x01;
        command[5] = 0x00;
        return sendCommand(command);
    }

    /**
     * コマンド送受信を行う
     *
     * @param command 送信コマンドを格納したバイト配列
     * @return result 受信データを格納したバイト配列
     */
    public byte[] sendCommand(byte[] command) throws FeliCaException {
        try {
            byte[] response = null;

            nfcF.connect();
            try {
                //送受信実行
                response = nfcF.transceive(command);
            } finally {
                // Closing in finally releases the connection even when transceive throws, so the
                // next command can connect again.
                nfcF.close();
            }
            return response;
        } catch (IOException e) {
            // An IOException from connect, transceive or close reaches the caller as a
            // FeliCaException.
            throw new FeliCaException(e);
        }
    }
}
