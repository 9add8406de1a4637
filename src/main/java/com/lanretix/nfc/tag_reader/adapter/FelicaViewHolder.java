/*
 * Caches the five TextViews of one list_felica row for reuse through the view tag.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.widget.TextView;

class FelicaViewHolder {
	TextView numberView;
	TextView dateTimeView;
	TextView processView;
	TextView amountView;
	TextView balanceView;
}
