/*
 * Records every check box change, including programmatic ones, into the shared static
 * checkedStates array at this row's position.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final CheckableListAdapter adapter;
	final int position;

	CheckedChangeListener(CheckableListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		CheckableListAdapter.checkedStates[position] = isChecked;
	}
}
