package com.lanretix.nfc.tag_reader;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Implements the key listener of the warning dialog.
 */
class PrimaryDialogKeyListener implements DialogInterface.OnKeyListener {
	
	/**
	 * The foreground activity.
	 */
	final BaseActivity activity;
	
	/**
     * Constructs the key listener.
     * @param activity the foreground activity.
     */
    PrimaryDialogKeyListener(BaseActivity activity) {
		this.activity = activity;
    }
    
    /**
     * Closes the warning dialog.
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
    	boolean ret=false;
    	// Search, or a long press of Menu, cancels the warning dialog, which finishes the activity
    	// through PrimaryDialogCancelListener. Other keys are left to default handling.
    	if((KeyEvent.KEYCODE_SEARCH == keyCode) ||
           (KeyEvent.KEYCODE_MENU   == keyCode && event.isLongPress()))
    	{
    		this.activity.warningDialog.cancel();
    		ret=true;
    	}
    	return ret;
    }
    }
