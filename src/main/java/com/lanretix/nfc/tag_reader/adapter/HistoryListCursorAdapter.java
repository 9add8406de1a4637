package com.lanretix.nfc.tag_reader.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.history.DeleteSelection;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

/**
 * 履歴用カーソルアダプタ
 */
public class HistoryListCursorAdapter extends CursorListAdapter
{
	/**
	 * Selection per cursor row; null means rows show no selection state.
	 */
	DeleteSelection[] historyItems = null;
	
	/**
	 * コンストラクタ
	 *
	 * @param context コンテキスト
	 * 
	 * @param layout 1行分のレイアウト
	 * @param c カーソル
	 * @param from カーソルのコラム ID を含む配列
	 * @param to マッピングするViewIDを含む配列
	 * @param historyItems 各行の選択状態
	 */
	public HistoryListCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, DeleteSelection[] historyItems )
	{
		super(context, layout, c, from, to );
		this.historyItems = historyItems;
	}

	/**
	 * bindView<br>
	 * <br>
	 * 履歴用ListViewの表示アイテムのメイン<br>
	 * チェック状態と日付表示のセットを行う<br>
	 * <br>
	 * @param view 表示Viewの参照
	 * @param context コンテキスト
	 * @param cursor カーソル
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		if (this.historyItems != null) {
			// The array is indexed by cursor position, so it needs at least as many entries as the
			// cursor has rows.
			int position = cursor.getPosition();
			boolean selected = this.historyItems[position].isSelected();

			CheckBox checkBox = (CheckBox) view.findViewById(R.id.history_checkBox);
			// Set in both branches because recycled rows keep their previous checked state.
			if(selected)
			{
				checkBox.setChecked(true);
			}
			else
			{
				checkBox.setChecked(false);
			}
		}


		ViewHelper.applyTextStyle(context, view, R.id.history_date);
		
		// Runs after styling and fills the from/to columns from the cursor.
		super.bindView(view, context, cursor);
	}
}
