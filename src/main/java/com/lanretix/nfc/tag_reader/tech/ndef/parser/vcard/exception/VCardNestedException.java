/*
 * Subtype of VCardNotSupportedException, so callers catching not-supported or general vCard errors
 * also catch it. Each constructor forwards to the parent, one of them with a message.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception;

/**
 * ネストされたvCardのテキストが指定された場合の例外
 * 
 *
 */
public class VCardNestedException extends VCardNotSupportedException {

    
    /**
     * コンストラクタ
     */
    public VCardNestedException() {
        super();
    }
    
    /**
     * コンストラクタ
     * 
     * @param message メッセージ
     */
    public VCardNestedException(String message) {
        super(message);
    }
}
