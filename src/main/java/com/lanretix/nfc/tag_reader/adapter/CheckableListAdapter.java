/*
 * List adapter whose rows each carry a check box and show either one string or a TextQuad's second
 * and third fields when the layout is list_checkbox_doubletext. Checked flags live in one static
 * array indexed by position, which the listeners read and write; each new adapter resets it to all
 * false for its own item count, so only one such list's state is kept at a time.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.TextQuad;

import java.util.List;

public class CheckableListAdapter extends BaseDataAdapter {
	/**
	 * Shared by every instance; its length matches the item count given to the most recent
	 * constructor.
	 */
	static boolean[] checkedStates;
	Boolean singleLine = true;
	/**
	 * Time zone of the checked calendar items; empty means none is fixed yet.
	 */
	String timezone = "";

	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * @param items リストアイテム
	 * @param layoutId レイアウト ID
	 */
	public CheckableListAdapter(Context context, List items, int layoutId) {
		super(context, layoutId, items);
		initChecked(items.size());
	}

	private static void initChecked(int size) {
		checkedStates = new boolean[size];

		for (int position = 0; position < checkedStates.length; position++) {
			checkedStates[position] = false;
		}
	}

	public static boolean[] getCheckedStates() {
		return (checkedStates);
	}

	/**
	 * Counts true entries, e.g. states {true, false, true} give 2.
	 */
	public static int countChecked() {
		int count = 0;

		for (int position = 0; position < checkedStates.length; position++) {
			if (checkedStates[position]) {
				count++;
			}
		}

		return (count);
	}

	@Override
	protected View bindItemView(int position, View view, ViewGroup viewGroup)
	{
		if (view == null)
		{
			view = inflater.inflate(getItemViewType(position), null);
		}

		// ビューへのデータバインド

		if (getLayoutResId() == R.layout.list_checkbox_doubletext) {
			// ダブルテキストの場合
			TextQuad quad = (TextQuad) getItem(position);
			TextView dateTextView = (TextView) view.findViewById(R.id.TextViewDate);
			TextView titleTextView = (TextView) view.findViewById(R.id.TextViewItem);

			//値のセット
			titleTextView.setText(quad.second);
			dateTextView.setText(quad.third);

			//表示形式のセット
			titleTextView.setSingleLine(singleLine);
			dateTextView.setSingleLine(singleLine);
		} else {
			// シングルテキストの場合
			String item = (String) getItem(position);
			TextView textView = (TextView) view.findViewById(R.id.TextViewItem);

			//値のセット
			textView.setText(item);

			//表示形式のセット
			textView.setSingleLine(singleLine);
		}

		CheckBox checkBox = (CheckBox) view.findViewById(R.id.CheckBoxItem);
		checkBox.setOnClickListener(new CheckBoxClickListener(this, checkBox, viewGroup, position));
		// The new change listener is set before setChecked so that, on a recycled row, restoring
		// the state writes to this position and not to the row's previous one.
		checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, position));
		checkBox.setChecked(checkedStates[position]);
		return view;
	}
}
