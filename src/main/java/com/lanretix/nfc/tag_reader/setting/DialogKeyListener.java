/*
 * Consumes the search key, the back key and a long-pressed menu key on the airplane mode notice by
 * returning true, so they neither close nor act on it; any other key returns false and passes on.
 */
package com.lanretix.nfc.tag_reader.setting;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {

    private final SettingDialogFragment fragment;

    DialogKeyListener(SettingDialogFragment frag) {
        this.fragment = frag;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keycode, final KeyEvent e) {
        // 検索ボタン無効
        return ((KeyEvent.KEYCODE_SEARCH == keycode)
                // バックボタン無効
                || (KeyEvent.KEYCODE_BACK == keycode)
                // メニューボタンのロングキーダウンでも操作無効
                || ((KeyEvent.KEYCODE_MENU == keycode) && e.isLongPress()));
    }
}
