/*
 * Root of the vCard exception types. Extending Exception makes it and every subtype checked, and
 * both constructors only forward to Exception.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception;

/**
 * vCardの解析に例外が発生した場合に送出される例外
 * 
 *
 */
public class VCardException extends Exception {

    /**
     * コンストラクタ
     */
    public VCardException() {
        super();
    }
    
    /**
     * コンストラクタ
     * 
     * @param message メッセージ
     */
    public VCardException(String message) {
        super(message);
    }
}
