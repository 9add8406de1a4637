/*
 * Enforces selection rules when a row's check box is clicked: at most ten checked rows, and for
 * double-text rows whose item has a time zone in its fourth field, one shared time zone.
 * CheckedChangeListener stores the state; this listener only undoes a check or updates the
 * adapter's timezone.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.TextQuad;

class CheckBoxClickListener implements View.OnClickListener
{
	final CheckableListAdapter adapter;
	final CheckBox checkBox;
	final ViewGroup parent;
	final int position;

	CheckBoxClickListener(CheckableListAdapter adapter, CheckBox checkBox, ViewGroup parent, int position)
	{
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		if (checkBox.isChecked())
		{
			// A click toggles the box before this listener runs, so the count already includes the
			// new check; an eleventh check gives 11, which is over 10 and is undone.
			if (10 < CheckableListAdapter.countChecked()) {
				Toast.makeText(parent.getContext(), R.string.msg_selectnum_over, Toast.LENGTH_SHORT).show();
				// This fires CheckedChangeListener, which clears the stored state for this
				// position. The undone check sets no time zone.
				checkBox.setChecked(false);
				return;
			}

			if(adapter.getLayoutResId() == R.layout.list_checkbox_doubletext) // ダブルテキストで
			{
				TextQuad quad = (TextQuad) adapter.getItem(position);
				// Empty or "UTC" counts as no time zone, so such items can be checked alongside
				// any selection.
				if (!quad.fourth.equals("UTC") && !quad.fourth.isEmpty()) { // 時刻情報の時（カレンダーの時）
					if (!adapter.timezone.equals(quad.fourth)) {
						// The first zoned item checked fixes the adapter's zone; a later item with
						// a different zone is unchecked with a message.
						if (adapter.timezone.isEmpty()) {
							adapter.timezone = quad.fourth;
						} else {
							Toast.makeText(parent.getContext(), R.string.msg_select_othertimezone, Toast.LENGTH_SHORT).show();
							checkBox.setChecked(false);
						}
					}
				}
			}
		}
		else if(adapter.getLayoutResId() == R.layout.list_checkbox_doubletext)
		{
			//現在選択中のアイテムからtimezoneを更新
			String tempTimezone = "";
			// Unchecking rebuilds the zone from the rows still checked; the last zoned one wins,
			// and if none remain it is empty so any zone may come next.
			for (int i = 0 ; i < CheckableListAdapter.getCheckedStates().length ; i++)
			{
				if (CheckableListAdapter.getCheckedStates()[i])
				{
					TextQuad quad = (TextQuad) adapter.getItem(i);
					if (!quad.fourth.isEmpty() && !quad.fourth.equals("UTC"))
					{
						tempTimezone = quad.fourth;
					}
				}
			}
			adapter.timezone = tempTimezone;
		}
	}
}
