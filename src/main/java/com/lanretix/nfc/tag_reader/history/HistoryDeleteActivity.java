/*
 * Lets the user tick history rows of one list type and delete them. The list type comes from the
 * "list_type" extra and selects the loader's table, the row layout, the adapter class and the
 * header image. The loader's cursor feeds a SimpleCursorAdapter whose rows share the items array
 * of DeleteSelection flags. The check-all and clear-all buttons rewrite those flags and restart
 * the loader so the rows are drawn again. The delete button opens confirmation dialog 1, and a yes
 * answer hands the helper, the current cursor and the flags to a DeleteTask. The helper is
 * acquired in onCreate and closed in onDestroy, after the task is cancelled.
 */
package com.lanretix.nfc.tag_reader.history;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.adapter.CursorListAdapter;
import com.lanretix.nfc.tag_reader.adapter.HistoryCheckCursorAdapter;
import com.lanretix.nfc.tag_reader.adapter.HistoryCursorAdapter;
import com.lanretix.nfc.tag_reader.adapter.HistoryListCursorAdapter;
import com.lanretix.nfc.tag_reader.history.db.DBHelper;

public class HistoryDeleteActivity extends HistoryBaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, SimpleCursorAdapter.ViewBinder
{
	private static final String TAG = HistoryDeleteActivity.class.getSimpleName();

	// データベース
	private DBHelper dbHelper = null;

	// リスト
	private SimpleCursorAdapter adapter;
	/**
	 * Holds 0, 1 or 2 to select the list. It is read from the intent in onCreate and stays 0 when
	 * there are no extras.
	 */
	int listType;

	// アイテム
	private int itemCount = 0;
	/**
	 * Holds one entry per row of the first cursor loaded. The array is built once and is not
	 * resized on later reloads. The same array is given to the adapter and to the delete task.
	 */
	DeleteSelection[] items;

	// 削除タスク
	private DeleteTask deleteTask = null;

	/**
	 * Picks the adapter class and row layout by listType; all three map the same four columns to
	 * the same views. The adapter starts with no cursor and receives one through swapCursor. Any
	 * other listType returns null.
	 */
	private CursorListAdapter createAdapter()
	{
		CursorListAdapter adapter = null;
		Context context = getApplicationContext();
		if (listType == 0) {
			String from[] = {
					"type",
					"date",
					"title",
					"content"};
			int to[] = {
					R.id.ImageViewIcon,
					R.id.history_date,
					R.id.history_title,
					R.id.history_content};
			adapter = new HistoryCheckCursorAdapter(
					context,
					R.layout.history_read_delete_row,
					null,
					from,
					to,
					items);
			adapter.setViewBinder(this);
		}
		else if (listType == 1) {
			String from[] = {
					"type",
					"date",
					"title",
					"content"};
			int to[] = {
					R.id.ImageViewIcon,
					R.id.history_date,
					R.id.history_title,
					R.id.history_content};
			adapter = new HistoryListCursorAdapter(
					context,
					R.layout.history_write_delete_row,
					null,
					from,
					to,
					items);
			adapter.setViewBinder(this);
		}
		else if (listType == 2) {
			String from[] = {
					"type",
					"date",
					"title",
					"content"};
			int to[] = {
					R.id.ImageViewIcon,
					R.id.history_date,
					R.id.history_title,
					R.id.history_content};
			adapter = new HistoryCursorAdapter(
					context,
					R.layout.history_p2p_delete_row,
					null,
					from,
					to,
					items);
			adapter.setViewBinder(this);
		}
		return adapter;
	}

	private void reloadList()
	{
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{
		// The loader id and arguments are ignored; the table follows listType.
		return new HistoryCursorLoader(this, getTableType(listType));
	}

	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		onCursorLoaded(loader, (Cursor)data);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		adapter.swapCursor(null);
	}

	/**
	 * Runs on every load, but the selection array and the adapter are made only on the first call,
	 * in that order. createAdapter passes items to the adapter constructor, so building the
	 * adapter first would hand it null.
	 */
	public void onCursorLoaded(Loader loader, Cursor data)
	{
		if(items == null){
			itemCount = data.getCount();
			items = new DeleteSelection[itemCount];
			for (int i = 0; i < items.length; i++){
				items[i] = new DeleteSelection(this);
			}
		}

		// The ListView is wired here rather than in onCreate, because the adapter needs items, and
		// items need the row count of a loaded cursor.
		if(adapter == null){
			adapter = createAdapter();
			ListView listView = (ListView) findViewById(R.id.history_list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
		}

		adapter.swapCursor(data);
	}

	private AdapterView.OnItemClickListener itemClickListener = new DeleteItemClickListener(this);


	@Override
	protected void onDialogYes(int id, int position)
	{
		// Only dialog 1, the delete confirmation, acts. If the helper, adapter, cursor or
		// selection array is missing, the answer is ignored.
		if (id == 1)
		{
			if ((dbHelper != null) && (adapter != null) && (adapter.getCursor() != null) && (items != null))
			{
				deleteTask = new DeleteTask(this, listType, dbHelper, adapter.getCursor(), items, new DeleteDoneHandler(this));
				deleteTask.execute();
			}
		}
	}

	@Override
	protected void onDialogNo(int id, int position)
	{
	}

	@Override
	protected int getHeaderImageResId()
	{
		// Any listType other than 0, 1 or 2 keeps the generic history title.
		int resId = R.drawable.title_history;
		if (listType == 0)
		{
			resId = R.drawable.title_history_reading;
		}
		else if (listType == 1)
		{
			resId = R.drawable.title_history_writing;
		}
		else if (listType == 2)
		{
			resId = R.drawable.title_history_share;
		}
		return resId;
	}
	@Override
	protected Boolean isBackHandled()
	{
		this.finish();
		return true;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.history_chk_all_button:
			// Marks every row, then restarts the loader so the rows are drawn again with their new
			// check state.
			for(int i = 0; i < itemCount; i++) {
				items[i].setSelected(true);
			}
			reloadList();
			break;
		case R.id.history_clr_all_button:
			// Besides clearing the flag, each row's selected id is reset to -1.
			for(int i = 0; i < itemCount; i++) {
				items[i].setSelected(false);
				items[i].setSelectedId(-1);
			}
			reloadList();
			break;
		case R.id.history_delete_button:
			// The confirmation dialog opens only when at least one row is ticked; otherwise the
			// button does nothing.
			if (hasSelection())
			{
				Bundle data = new Bundle();
				data.putInt(getString(R.string.key_icon), android.R.drawable.ic_dialog_info);
				data.putString(getString(R.string.key_title), getString(R.string.title_confirm));
				data.putString(getString(R.string.key_text), getString(R.string.msg_history_delete_confirm));
				showMessageDialog(1, data);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The layout is inflated again, so the list and button listeners must be attached again.
		setContentView(R.layout.history_delete);
		// Before the first load the adapter is still null, and onCursorLoaded later attaches it to
		// the new ListView.
		if (adapter != null)
		{
			ListView listView = (ListView) findViewById(R.id.history_list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
		}

		findViewById(R.id.history_delete_button).setOnClickListener(this);
		findViewById(R.id.history_chk_all_button).setOnClickListener(this);
		findViewById(R.id.history_clr_all_button).setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Bundle.getInt yields 0 when the key is absent, so a missing extra means list type 0.
			listType = extras.getInt("list_type");
		}

		setContentView(R.layout.history_delete);

		dbHelper = DBHelper.getInstance(this);
		// This acquire is paired with the close in onDestroy.
		dbHelper.acquire();

		getLoaderManager().initLoader(0, null, this);

		findViewById(R.id.history_delete_button).setOnClickListener(this);
		findViewById(R.id.history_chk_all_button).setOnClickListener(this);
		findViewById(R.id.history_clr_all_button).setOnClickListener(this);
	}

	@Override
	protected void onDestroy()
	{
		for(int i = 0; i < itemCount; i++){
			items[i] = null;
		}
		items = null;
		// The loader is destroyed and the delete task is cancelled before the helper is closed,
		// because the task was handed that helper.
		getLoaderManager().destroyLoader(0);
		if (deleteTask != null) deleteTask.cancel(true);
		deleteTask = null;
		dbHelper.close();
		dbHelper = null;
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		// Leaving the screen cancels a running delete. The reference is dropped so onDestroy does
		// not cancel it a second time.
		if (deleteTask != null) deleteTask.cancel(true);
		deleteTask = null;
		super.onPause();
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex)
	{
		// Only the "type" column is bound here: it shows the icon from getIconResId and returns
		// true. A zero id, and the title, content and date columns, return false so
		// SimpleCursorAdapter binds the raw value itself. All three list types behave the same
		// way.
		if (listType == 0)
		{
			 if (columnIndex == cursor.getColumnIndex("type"))
			{
				int type = cursor.getInt(columnIndex);
				int id = getIconResId(type);
				if (id != 0){
					((ImageView)view).setImageResource(id);
					return true;
				}
			}
			 else if (columnIndex == cursor.getColumnIndex("title"))
			{
			}
			else if (columnIndex == cursor.getColumnIndex("content"))
			{
			}
		}
		else if (listType == 1)
		{
			 if (columnIndex == cursor.getColumnIndex("type"))
			{
				int type = cursor.getInt(columnIndex);
				int id = getIconResId(type);
				if (id != 0){
					((ImageView)view).setImageResource(id);
					return true;
				}
			}
			 else if (columnIndex == cursor.getColumnIndex("title"))
			{
			}
			else if (columnIndex == cursor.getColumnIndex("content"))
			{
			}
		}
		else
		{
			 if (columnIndex == cursor.getColumnIndex("type"))
			{
				int type = cursor.getInt(columnIndex);
				int id = getIconResId(type);
				if (id != 0){
					((ImageView)view).setImageResource(id);
					return true;
				}
			}
			 else if (columnIndex == cursor.getColumnIndex("title"))
			{
			}
			else if (columnIndex == cursor.getColumnIndex("content"))
			{
			}
		}
		return false;
	}

	public boolean hasSelection()
	{
		// Stops at the first ticked row; with no rows it returns false.
		boolean result = false;
		for (int i = 0; i < itemCount; i++)
		{
			if (items[i].isSelected())
			{
				result = true;
				break;
			}
		}
		return result;
	}


}
