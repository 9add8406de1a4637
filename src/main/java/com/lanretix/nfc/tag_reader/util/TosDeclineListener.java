/*
 * Declining the terms dialog only cancels it; no acceptance flag is written.
 */
package com.lanretix.nfc.tag_reader.util;

import android.content.DialogInterface;

final class TosDeclineListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    
}
