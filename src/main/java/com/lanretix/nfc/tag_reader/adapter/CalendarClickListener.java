package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

import com.lanretix.nfc.tag_reader.data.typedata.TypeVCalendar;

/**
 * Row click handler that opens a saved vCalendar file.
 */
class CalendarClickListener implements View.OnClickListener {
	final ReadListAdapter	host;
	final TypeVCalendar		calendar;

	CalendarClickListener(ReadListAdapter host, TypeVCalendar calendar) {
		this.host = host;
		this.calendar = calendar;
	}

	@Override
	public void onClick(View v) {
		// Passes the file name; viewCalendarFile resolves it inside the save folder.
		host.viewCalendarFile(calendar.getFilename());
	}
}
