/*
 * Key listener for the app-list loading dialog, attached by AppListLoadTask.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AppLoaderKeyFilter implements DialogInterface.OnKeyListener {
    final AppListLoadTask target;

	AppLoaderKeyFilter(AppListLoadTask loader) {
        target = loader;
	}

    @Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes Search and a long-pressed Menu so the dialog ignores them; every
        // other key goes on to the dialog as usual.
        return ((keyCode == KeyEvent.KEYCODE_SEARCH)
            || (KeyEvent.KEYCODE_MENU == keyCode && event.isLongPress()));
	}
}
