/*
 * Shows the saved history of one list type, chosen by the "list_type" extra, which also sets the
 * layout, row adapter, loader table and header image. The adapter is built in onCreate with no
 * cursor. Each load swaps in a new cursor, toggles the no-data text and rebuilds the options menu.
 * The loader restarts on every resume, so the list is queried again when returning from other
 * screens such as HistoryDeleteActivity. The menu's delete item opens that activity for the same
 * list type and is hidden while the list is empty. For list type 0, rows of type 100 get a
 * composed title and balance text.
 */
package com.lanretix.nfc.tag_reader.history;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.adapter.CursorListAdapter;
import com.lanretix.nfc.tag_reader.adapter.HistoryCheckCursorAdapter;
import com.lanretix.nfc.tag_reader.adapter.HistoryCursorAdapter;
import com.lanretix.nfc.tag_reader.adapter.HistoryListCursorAdapter;
import com.lanretix.nfc.tag_reader.history.db.DBHelper;
import com.lanretix.nfc.tag_reader.history.db.HistoryRecord;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

public class HistoryListActivity extends HistoryBaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, SimpleCursorAdapter.ViewBinder
{
	private static final String TAG = HistoryListActivity.class.getSimpleName();

	// データベース
	DBHelper dbHelper = null;

	private SimpleCursorAdapter adapter;

	/**
	 * Holds 0, 1 or 2. It stays 0 when the intent has no extras, because Bundle.getInt returns 0
	 * for a missing key.
	 */
	int listType;
	/**
	 * Empties the array in place, setting each record's data to null and then the slot itself. The
	 * array and every entry in it must be non-null.
	 */
	void clearRecords(HistoryRecord[] records)
	{
		for (int i = 0; i < records.length; i++)
		{
			records[i].data = null;
			records[i] = null;
		}
	}


	/**
	 * Uses the same column mapping as the delete screen, but with the plain row layouts and null
	 * in place of a selection array. Any listType other than 0, 1 or 2 gives null.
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
					R.layout.history_read_row,
					null,
					from,
					to,
					null);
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
					R.layout.history_write_row,
					null,
					from,
					to,
					null);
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
					R.layout.history_p2p_row,
					null,
					from,
					to,
					null);
			adapter.setViewBinder(this);
		}
		return adapter;
	}


	/**
	 * Any listType other than 0 or 1 uses the p2p layout. getHeaderImageResId, by contrast, falls
	 * back to the generic title for values outside 0 to 2.
	 */
	private int getLayoutId()
	{
		int layoutId = R.layout.history_p2p;
		if (listType == 0)
		{
			layoutId = R.layout.history_read;
		}
		else if (listType == 1)
		{
			layoutId = R.layout.history_write;
		}
		return layoutId;
	}

	private void reloadList()
	{
		getLoaderManager().restartLoader(0, null, this);
	}

	/**
	 * True when there is no adapter, no cursor yet, or a cursor with zero rows. It drives both the
	 * no-data text and the delete menu item.
	 */
	private boolean isListEmpty()
	{
		boolean empty = true;
		if (adapter != null)
		{
			Cursor cursor = adapter.getCursor();
			if (cursor != null && cursor.getCount() > 0)
			{
				empty = false;
			}
		}

		return empty;
	}

	@Override
	protected int getHeaderImageResId()
	{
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
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Re-inflating drops the old views, so the adapter, the click listener and the no-data
		// state are applied again to the new ones.
		setContentView(getLayoutId());
		// リスト
		ListView listView = (ListView) findViewById(R.id.history_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		ViewHelper.setActivityVisibility(this, R.id.TextViewNoData,
				isListEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			listType = extras.getInt("list_type");
		}

		setContentView(getLayoutId());
		dbHelper = DBHelper.getInstance(this);
		dbHelper.acquire();

		// The adapter exists before initLoader is called, so onCursorLoaded always has an adapter
		// to swap into.
		adapter = createAdapter();

		// リスト
		ListView listView = (ListView) findViewById(R.id.history_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		getLoaderManager().initLoader(0, null, this);
		// The no-data text shows until the first cursor arrives and isListEmpty reports rows.
		ViewHelper.setActivityVisibility(this, R.id.TextViewNoData, View.VISIBLE);
	}

	@Override
	protected void onDestroy()
	{
		// The loader is stopped before the helper acquired in onCreate is closed.
		getLoaderManager().destroyLoader(0);
		dbHelper.close();
		dbHelper = null;

		super.onDestroy();
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{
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

	public void onCursorLoaded(Loader loader, Cursor data)
	{
		// invalidateOptionsMenu makes the menu be built and prepared again, so the delete item
		// follows the new row count.
		adapter.swapCursor(data);
		ViewHelper.setActivityVisibility(this, R.id.TextViewNoData,
				isListEmpty() ? View.VISIBLE : View.GONE);
		invalidateOptionsMenu();
	}

	private AdapterView.OnItemClickListener itemClickListener = new HistoryItemClickListener(this);


	@Override
	public final boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
		// Menu.FIRST + 3 is the delete item added in onCreateOptionsMenu.
		case Menu.FIRST + 3:
			{
				Intent intent = new Intent(this, HistoryDeleteActivity.class);
				intent.putExtra("list_type", listType);
				startActivity(intent);
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, Menu.FIRST + 3, 0,
				getString(R.string.menu_delete)).setIcon(android.R.drawable.ic_menu_delete);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The item is added visible in onCreateOptionsMenu and is only hidden here, so it shows
		// again after a rebuild once rows exist.
		MenuItem item = menu.findItem(Menu.FIRST + 3);
		if (isListEmpty())
		{
			item.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume()
	{
		// Runs before super.onResume, so every return to the screen queries the table again.
		reloadList();
		super.onResume();
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex)
	{
		// In every list type the type column shows its icon when getIconResId is non-zero. Columns
		// not handled here return false and are bound by SimpleCursorAdapter.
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
				// The title and content branches read the row's type column to spot FeliCa
				// entries. Other types fall through to false and get default binding.
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				// FeliCa entry
				if (type == 100)
				{
					String txt = getString(R.string.felica_title);//Felicaを取得する
					try
					{
						// A title made of digits is taken as a string resource id. Non-numeric
						// text is shown as stored, including a null title, which gives "(null)". A
						// number that names no resource ends in the unknown label. Example: the
						// title "abc" gives felica_title followed by "(abc)".
						txt += "("
								+ getString(Integer.parseInt(cursor.getString(columnIndex)))
								+ ")";
					}
					catch (NumberFormatException nfe)
					{
						txt += "(" + cursor.getString(columnIndex) + ")";
					}
					catch (Exception e)
					{
						txt += "(" + getString(R.string.felica_title_unknown) + ")";
					}
					((TextView)view).setText(txt);
					return true;
				}
			}
			else if (columnIndex == cursor.getColumnIndex("content"))
			{
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				if (type == 100)
				{
					// Shows the balance label, two spaces, then the stored content text unchanged.
					String txt = getString(R.string.felica_balance) + "  " + cursor.getString(columnIndex);
					((TextView)view).setText(txt);
					return true;
				}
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


}
