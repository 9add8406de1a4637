package com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.exception;

/**
 * 不正なコメント行を含むvCardのテキストが指定された場合の例外
 * 
 *
 */
public class VCardInvalidCommentLineException extends VCardInvalidLineException {
}
