package com.lanretix.nfc.tag_reader.read;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener{
	final FeliCaLoadTask task;
	
	DialogKeyListener(FeliCaLoadTask task){
		this.task = task;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	// Search and a long press of menu are consumed so they do nothing while the dialog shows; all
	// other keys are passed on.
	if(KeyEvent.KEYCODE_SEARCH == keyCode || (KeyEvent.KEYCODE_MENU == keyCode && event.isLongPress())){//swallow the search key and a long press of the menu key.
			//do nothing
			return true;
		}
		return false;
	}
}
