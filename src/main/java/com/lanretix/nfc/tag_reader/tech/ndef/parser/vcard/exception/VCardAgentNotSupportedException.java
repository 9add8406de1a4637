/*
 * Checked exception in the vCard exception hierarchy. It extends VCardNotSupportedException, so a
 * handler for that type or for VCardException also catches it, and each constructor passes an
 * optional message up.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception;

/**
 * AgentがサポートされていないvCardのテキストが指定された場合の例外
 * 
 *
 */
public class VCardAgentNotSupportedException extends VCardNotSupportedException {

    /**
     * コンストラクタ
     */
    public VCardAgentNotSupportedException() {
        super();
    }
    
    /**
     * コンストラクタ
     * 
     * @param message メッセージ
     */
    public VCardAgentNotSupportedException(String message) {
        super(message);
    }
}
