/*
 * Returning true from onKey marks the key as consumed, so the dialog ignores it. Every other key
 * returns false and gets the dialog's normal handling.
 */
package com.lanretix.nfc.tag_reader.read;

import android.content.DialogInterface;
import android.view.KeyEvent;

//プロセスダイアログを表示する際に使用します。 検索キーとメニューキーの長押しを無視します。
class ReadProgressKeyListener implements DialogInterface.OnKeyListener {

	final ReadTask task;

	ReadProgressKeyListener(ReadTask task) {
		this.task = task;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return (KeyEvent.KEYCODE_SEARCH == keyCode)
				|| (KeyEvent.KEYCODE_MENU == keyCode && event.isLongPress());
	}
}
