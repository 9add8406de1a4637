/*
 * Checked vCard exception for text with an invalid line, a direct VCardException subtype that
 * VCardInvalidCommentLineException extends. Both constructors pass straight to the parent.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception;

/**
 * 不正な行を含むvCardのテキストが指定された場合の例外
 * 
 *
 */
public class VCardInvalidLineException extends VCardException {

    /**
     * コンストラクタ
     */
    public VCardInvalidLineException() {
        super();
    }
    
    /**
     * コンストラクタ
     * 
     * @param message メッセージ
     */
    public VCardInvalidLineException(String message) {
        super(message);
    }
}
