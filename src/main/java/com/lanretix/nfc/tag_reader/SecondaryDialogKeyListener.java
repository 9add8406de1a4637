package com.lanretix.nfc.tag_reader;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Implements key listener of the confirmation dialog.
 */
class SecondaryDialogKeyListener implements DialogInterface.OnKeyListener {
	
	/**
	 * The primary dismiss listener which holds the confirmation dialog.
	 */
	final PrimaryDialogDismissListener owner;
	
	/**
     * Constructs the key listener.
     * @param owner the primary dismiss listener.
     */
    SecondaryDialogKeyListener(PrimaryDialogDismissListener owner) {
    	this.owner = owner;
    }
    
    /**
     * Closes confirmation dialog.
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
    	boolean ret=false;
    	// Search, or a long press of Menu, cancels the confirmation dialog and consumes the key.
    	// SecondaryDialogCancelListener then finishes the activity, and other keys keep their
    	// default handling.
    	if((KeyEvent.KEYCODE_SEARCH == keyCode) ||
           (KeyEvent.KEYCODE_MENU   == keyCode && event.isLongPress()))
    	{
    		this.owner.activity.confirmDialog.cancel();
    		ret=true;
    	}
    	return ret;
    }
}
