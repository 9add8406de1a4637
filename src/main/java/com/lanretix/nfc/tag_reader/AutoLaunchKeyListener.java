package com.lanretix.nfc.tag_reader;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Implements the key listener of the auto launch dialog.
 */
class AutoLaunchKeyListener implements DialogInterface.OnKeyListener {
	
	/**
	 * The auto launch dismiss lister which holds the auto launch dialog.
	 */
	final AutoLaunchDismissListener owner;
	
	/**
	 * Creates the key listener.
	 * @param owner the dismiss listener.
	 */
	AutoLaunchKeyListener(AutoLaunchDismissListener owner) {
		this.owner = owner;
	}
	
	/**
	 * Closes auto launch dialog.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		boolean ret = false;
		
		// Search, or a long press of Menu, cancels the auto launch dialog and leaves the autorun
		// setting unchanged. The dismiss still reaches AutoLaunchFinishListener.
		if ((KeyEvent.KEYCODE_SEARCH == keyCode) ||
		    (KeyEvent.KEYCODE_MENU   == keyCode && event.isLongPress())) {
			
			this.owner.activity.autoLaunchDialog.cancel();
			ret = true;
		}
		return ret;
	}
	}
