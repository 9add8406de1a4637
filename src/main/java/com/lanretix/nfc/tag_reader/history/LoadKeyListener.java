/*
 * Consumes the search key and a long press of menu while LoadTask's progress dialog is showing, by
 * returning true for them.
 */
package com.lanretix.nfc.tag_reader.history;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LoadKeyListener implements DialogInterface.OnKeyListener {
	final LoadTask task;
	LoadKeyListener(final LoadTask task) {
		this.task = task;
	}
	
	@Override
	public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		return ((KeyEvent.KEYCODE_SEARCH == keyCode) || ((KeyEvent.KEYCODE_MENU == keyCode) && event.isLongPress()));
	}
}
