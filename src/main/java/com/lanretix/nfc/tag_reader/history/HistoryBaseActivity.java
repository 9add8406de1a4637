/*
 * Shared base for the history screens: it maps a list type to its database table and id column,
 * and a record type to its list icon.
 */
package com.lanretix.nfc.tag_reader.history;

import android.annotation.SuppressLint;

import com.lanretix.nfc.tag_reader.BaseActivity;
import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.history.db.DBHelper;

@SuppressLint("Registered")
public class HistoryBaseActivity extends BaseActivity {
	/**
	 * getClass() gives the runtime subclass, so each screen gets its own name.
	 */
	protected final String tag2 = HistoryBaseActivity.this.getClass().getSimpleName();
	
	/**
	 * 0, 1 and 2 map to READ, WRITE and P2P; any other value returns null.
	 */
	public static DBHelper.TBL_TYPE getTableType(final int listType) {
		DBHelper.TBL_TYPE tableType = null;
		if (listType == 0) {
			// read
			tableType = DBHelper.TBL_TYPE.READ;
		} else if (listType == 1) {
			// write
			tableType = DBHelper.TBL_TYPE.WRITE;
		} else if (listType == 2) {
			// p2p
			tableType = DBHelper.TBL_TYPE.P2P;
		}
		return tableType;
	}
	
	public static String getIdColumnName(final int listType) {
		// Passes getTableType's result straight through, null included for an unknown list type.
		return DBHelper.getIdColumn(getTableType(listType));
	}
	
	@Override
	protected int getHeaderImageResId() {
		return R.drawable.title_history;
	}	
	
	public static int getIconResId(final int type) {
		int resId = R.drawable.none;
		// For 10 and 7 a type and its negation share an icon; negative values of other types, and
		// any unlisted type, fall to R.drawable.none.
		switch(type) {
		case -10:
		case 10:
			resId = R.drawable.icon_address;
			break;
		case -7:
		case 7:
			resId = R.drawable.icon_image;
			break;
		case 1:
			resId = R.drawable.icon_text;
			break;
		case 2:
			resId = R.drawable.icon_sms;
			break;
		case 3:
			resId = R.drawable.icon_url;
			break;
		case 4:
			resId = R.drawable.icon_uri;
			break;
		case 5:
			resId = R.drawable.icon_phonenumber;
			break;
		case 6:
			resId = R.drawable.icon_mail;
			break;
		case 8:
			resId = R.drawable.icon_sound;
			break;
		case 9:
			resId = R.drawable.icon_smartposter;
			break;
		case 11:
			resId = R.drawable.icon_calendar;
			break;
		case 12:
			resId = R.drawable.icon_application;
			break;
		case 13:
			resId = R.drawable.icon_gps;
			break;
		case 15:
			resId = R.drawable.icon_handover;
			break;
		case 16:
			resId = R.drawable.icon_todo;
			break;
		case 17:
			resId = R.drawable.icon_bluetooth;
			break;
		case 100:
			resId = R.drawable.icon_felica;
			break;
			
		default:
			break;
		}
		return resId;
	}
}
