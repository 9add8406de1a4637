package com.lanretix.nfc.tag_reader.util;

import android.content.DialogInterface;

final class TosAcceptListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Depends on createTosDialog having set TosDialog.prefs before the click.
        TosDialog.prefs.setAccept(true);
    }
    
}
