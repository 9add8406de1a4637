/*
 * Key listener for the event-loading progress dialog. It consumes the search key and a
 * long-pressed menu key, so the dialog's own handling of those never runs, and passes every other
 * key through.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.DialogInterface;
import android.view.KeyEvent;

class EventDialogKeyBlocker implements DialogInterface.OnKeyListener  {

	final EventListLoadTask task;
	
	EventDialogKeyBlocker(EventListLoadTask task) {
		this.task = task;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_SEARCH == keyCode) {
			return true;
		}
		if(KeyEvent.KEYCODE_MENU == keyCode) {
			if(event.isLongPress()) {
				return true;
			}
		}
		return false;
	}

}
