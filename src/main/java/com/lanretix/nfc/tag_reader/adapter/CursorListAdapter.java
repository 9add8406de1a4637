package com.lanretix.nfc.tag_reader.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Cursor-backed list adapter that refreshes its rows when the cursor's underlying content changes.
 */
public class CursorListAdapter extends SimpleCursorAdapter
{
	/**
	 * コンストラクタ<br>
	 * 
	 * @param context コンテキスト
	 * @param layoutId レイアウト
	 * @param cursor カーソル
	 * @param from カーソル項目(コラムID)
	 * @param to レイアウト上の項目（ID）
	 */
	public CursorListAdapter(Context context, int layoutId, Cursor cursor, String[] from, int[] to)
	{
		// The flag registers a content observer on the cursor, so data changes reach the list
		// without a manual requery.
		super(context, layoutId, cursor, from, to, FLAG_REGISTER_CONTENT_OBSERVER);
	}
}
