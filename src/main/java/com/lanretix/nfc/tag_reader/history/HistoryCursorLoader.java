/*
 * Loads every row of one history table, in the order queryAllOrdered returns, on the
 * CursorLoader's background thread.
 */
package com.lanretix.nfc.tag_reader.history;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;

import com.lanretix.nfc.tag_reader.history.db.DBHelper;

public class HistoryCursorLoader extends CursorLoader {

	private DBHelper.TBL_TYPE tableType = null;
	
	/**
	 * tableType is fixed at construction and picks the table each load reads.
	 */
	public HistoryCursorLoader(Context context, DBHelper.TBL_TYPE tableType) {
		super(context);
		this.tableType = tableType;
	}
	@Override  
	public Cursor loadInBackground() {  
		Cursor cursor = null;
		
		DBHelper helper = DBHelper.getInstance(this.getContext());
		// acquire is paired with the close after the query.
		helper.acquire();
		
		cursor = helper.queryAllOrdered(tableType);
		helper.close();
		return cursor;
	}

}
