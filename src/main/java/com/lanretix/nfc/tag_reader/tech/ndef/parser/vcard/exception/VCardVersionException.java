/*
 * Direct VCardException subtype outside the not-supported branch, so it is caught on its own or
 * through VCardException. Its constructors forward an optional message.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception;

/**
 * 未サポートのvCardのバーションを含むvCardのテキストが指定された場合の例外
 * 
 *
 */
public class VCardVersionException extends VCardException {

    /**
     * コンストラクタ
     */
    public VCardVersionException() {
        super();
    }
    
    /**
     * コンストラクタ
     * 
     * @param message メッセージ
     */
    public VCardVersionException(String message) {
        super(message);
    }
}
