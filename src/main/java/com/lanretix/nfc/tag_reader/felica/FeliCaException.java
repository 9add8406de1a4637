/*
 * Checked exception that wraps the cause of a failed FeliCa exchange.
 */
package com.lanretix.nfc.tag_reader.felica;

public class FeliCaException extends Exception {

	private static final long serialVersionUID = -1393471480860147637L;

	private int code;

	public FeliCaException(Exception e) {
		super(e);
	}

}
