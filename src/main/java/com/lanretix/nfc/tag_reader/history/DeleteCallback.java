/*
 * Receives the Boolean a DeleteTask computes once deletion finishes.
 */
package com.lanretix.nfc.tag_reader.history;

public interface DeleteCallback {
	public void onDeleteComplete(final boolean result);
}
