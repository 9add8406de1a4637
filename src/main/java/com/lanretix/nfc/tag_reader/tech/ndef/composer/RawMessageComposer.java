/*
 * Parses caller-supplied bytes as an already encoded NDEF message. Null input, or bytes that
 * NdefMessage rejects with FormatException, build null, so write() then returns false.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.composer;

import android.nfc.FormatException;
import android.nfc.NdefMessage;

public class RawMessageComposer extends NdefComposer {
	
	private static final long serialVersionUID = -7631967488917274928L;
	private byte[] mMsg = null;
	
	public RawMessageComposer(byte[] msg){
		super();
		mMsg = msg;
	}

	@Override
	public NdefMessage buildMessage() {
		NdefMessage message = null;
		if(mMsg != null){
			try {
				message =  new NdefMessage(mMsg);
			} catch (FormatException e) {
				e.printStackTrace();
				message = null;
			}
		}
		return message;
	}

}
