/*
 * Key filter for a message dialog: returning true consumes the key so the dialog does not handle
 * it. The search key and a long-pressed menu key are consumed in every mode, and the back key is
 * consumed unless the mode is 2 or 3.
 */
package com.lanretix.nfc.tag_reader;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyDismissListener implements DialogInterface.OnKeyListener
{
    final MessageDialogFragment owner;
    final int mode;

    KeyDismissListener(MessageDialogFragment owner, int mode)
    {
        this.owner = owner;
        this.mode = mode;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        boolean result = false;

        // Example: in mode 1 the back key gives true and is swallowed; in mode 2 it gives false
        // and reaches normal handling.
        if (KeyEvent.KEYCODE_SEARCH == keyCode)
            result = true;
        else
        {
            // モード2と3では戻るキーを通常処理させる
            if (KeyEvent.KEYCODE_BACK == keyCode)
                result = (2 != mode && 3 != mode);
            else
            {
                if ((KeyEvent.KEYCODE_MENU == keyCode) && event.isLongPress())
                    result = true;
            }
        }

        return result;
    }

}
