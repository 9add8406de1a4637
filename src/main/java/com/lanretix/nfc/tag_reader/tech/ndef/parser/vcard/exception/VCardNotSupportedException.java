/*
 * Sits between VCardException and the nested and agent exceptions, so catching it handles both of
 * those. Its constructors only forward an optional message.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception;

/**
 * 未サポートのvCardのテキストが指定されて場合の例外
 * 
 *
 */
public class VCardNotSupportedException extends VCardException {

    /**
     * コンストラクタ
     */
    public VCardNotSupportedException() {
        super();
    }
    
    /**
     * コンストラクタ
     * 
     * @param message メッセージ
     */
    public VCardNotSupportedException(String message) {
        super(message);
    }
}
