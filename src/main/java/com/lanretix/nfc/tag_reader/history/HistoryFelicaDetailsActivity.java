/*
 * Shows the stored FeliCa history entries matched by a where clause passed in the intent, one page
 * per entry type. loadInBackground queries the helper and decodes each row into records.
 * showLoadedData then either closes the screen or renders the current page. types lists the
 * distinct entry types in order of first appearance, and pageIndex points into it. filterPage
 * copies the records of that type into pageRecords for a new adapter. The Prev and Next buttons
 * move pageIndex and render again, and resetPages on destroy cancels the load and drops all of
 * this state.
 */
package com.lanretix.nfc.tag_reader.history;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.adapter.FelicaHistoryAdapter;
import com.lanretix.nfc.tag_reader.felica.FelicaHistoryData;
import com.lanretix.nfc.tag_reader.history.db.DBHelper;
import com.lanretix.nfc.tag_reader.history.db.HistoryRecord;
import com.lanretix.nfc.tag_reader.history.db.HistoryUtil;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryFelicaDetailsActivity extends AsyncLoadActivity implements View.OnClickListener
{
	private static final String TAG = HistoryFelicaDetailsActivity.class.getSimpleName();

	private ListView listView = null;
	private FelicaHistoryAdapter adapter = null;

	private List records = null;
	private List pageRecords = null;
	private List types = null;
	private int pageIndex = 0;
	private String whereClause = null;

	/**
	 * The load is cancelled first because loadInBackground writes records, which is cleared below.
	 * types is set back to null so collectTypes rebuilds it on the next render.
	 */
	private void resetPages()
	{
		cancelLoad();

		if (listView != null)
		{
			listView.removeAllViewsInLayout();
			listView = null;
		}
		adapter = null;
		if (records != null)
		{
			records.clear();
			records = null;
		}
		if (pageRecords != null)
		{
			pageRecords.clear();
			pageRecords = null;
		}
		if (types != null)
		{
			types.clear();
			types = null;
		}
		pageIndex = 0;
	}

	/**
	 * An empty result shows the no-data text and hides the title and the bottom bar; otherwise the
	 * title names the page's type. Example: records of types A, B, A, C give types [A, B, C]. At
	 * pageIndex 1 the list holds the single B entry, and both Prev and Next show.
	 */
	private void showPage()
	{
		if (records.isEmpty())
		{
			ViewHelper.setActivityVisibility(this, R.id.TextViewTitle, View.GONE);
			ViewHelper.setActivityVisibility(this, R.id.TextViewNoData, View.VISIBLE);
			ViewHelper.setActivityVisibility(this, R.id.layout_bottom_bar, View.GONE);
		}
		else
		{
			ViewHelper.setActivityVisibility(this, R.id.TextViewTitle, View.VISIBLE);
			ViewHelper.setActivityVisibility(this, R.id.TextViewNoData, View.GONE);

			collectTypes();

			ViewHelper.setActivityText(this, R.id.TextViewTitle,
					getString(HistoryUtil.getFelicaTitleResId((FelicaHistoryData.FelicaType)types.get(pageIndex))));

			filterPage();

			adapter = new FelicaHistoryAdapter(this, pageRecords);
			listView = ViewHelper.findListView(this, R.id.ListViewFelica);
			listView.setAdapter(adapter);

			// A single type needs no paging, so the bar is hidden. The first page hides Prev and
			// the last page hides Next, and only the visible buttons get a listener.
			if (types.size() <= 1)
			{
				ViewHelper.setActivityVisibility(this, R.id.layout_bottom_bar, View.GONE);
			}
			else
			{
				ViewHelper.setActivityVisibility(this, R.id.layout_bottom_bar, View.VISIBLE);

				if (pageIndex == 0)
				{
					// 先頭
					ViewHelper.setActivityVisibility(this, R.id.ButtonPrev, View.GONE);
					ViewHelper.setActivityVisibility(this, R.id.ButtonNext, View.VISIBLE);

					findViewById(R.id.ButtonNext).setOnClickListener(this);
				}
				else if (pageIndex == (types.size() - 1))
				{
					// 末尾
					ViewHelper.setActivityVisibility(this, R.id.ButtonPrev, View.VISIBLE);
					ViewHelper.setActivityVisibility(this, R.id.ButtonNext, View.GONE);

					findViewById(R.id.ButtonPrev).setOnClickListener(this);
				}
				else
				{
					// 先頭・末尾以外
					ViewHelper.setActivityVisibility(this, R.id.ButtonPrev, View.VISIBLE);
					ViewHelper.setActivityVisibility(this, R.id.ButtonNext, View.VISIBLE);

					findViewById(R.id.ButtonPrev).setOnClickListener(this);
					findViewById(R.id.ButtonNext).setOnClickListener(this);
				}
			}
		}
	}

	private void collectTypes()
	{
		// Built only once per load. indexOf compares with equals, so each type is kept at the
		// position where it first appears.
		if (types == null)
		{
			types = new ArrayList();
			for (Iterator i = records.iterator(); i.hasNext();)
			{
				FelicaHistoryData data = (FelicaHistoryData)i.next();
				if (types.indexOf(data.getType()) == -1)
				{
					types.add(data.getType());
				}
			}
		}
	}

	/**
	 * Reuses pageRecords after clearing it, then fills it with the records whose type is the same
	 * object as types[pageIndex].
	 */
	private void filterPage()
	{
		if(pageRecords == null)
		{
			pageRecords = new ArrayList();
		}
		else
		{
			pageRecords.clear();
		}

		FelicaHistoryData data;
		for (Iterator i = records.iterator(); i.hasNext();)
		{
			data = (FelicaHistoryData)i.next();

			if (data.getType() == types.get(pageIndex))
			{
				pageRecords.add(data);
			}
		}
	}

	/**
	 * Returns false on the last page, so onClick skips the redraw.
	 */
	private boolean moveNext()
	{
		boolean result = false;
		if (pageIndex < (types.size() - 1))
		{
			pageIndex++;
			result = true;
		}
		return result;
	}

	/**
	 * Returns false on the first page, leaving pageIndex at 0.
	 */
	private boolean movePrevious()
	{
		boolean result = false;
		if (pageIndex > 0)
		{
			pageIndex--;
			result = true;
		}
		return result;
	}

	/**
	 * records is null only when the query returned null. An empty list still goes to showPage,
	 * which shows the no-data text.
	 */
	@Override
	protected void showLoadedData()
	{
		// if no data then finish
		if (records == null)
		{
			finish();
		}
		else
		{
			showPage();
		}
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ButtonPrev:
			if (movePrevious())
			{
				showPage();
			}
			break;
		case R.id.ButtonNext:
			if (moveNext())
			{
				showPage();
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
		setContentView(R.layout.felica_tag_layout);
		// The page already rendered is rendered again on the new layout.
		if (adapter != null)
		{
			showPage();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		pageIndex = 0;

		setContentView(R.layout.felica_tag_layout);

		Intent intent = getIntent();
		whereClause = intent.getStringExtra(getString(R.string.key_data));
		// Without a where clause there is nothing to query, so the screen closes without loading.
		if (whereClause == null)
		{
			finish();
		}
		else
		{
			startLoad();
		}
	}

	@Override
	protected void onDestroy()
	{
		resetPages();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A null adapter means no page has been rendered yet. A new load starts unless isLoading
		// reports one already running.
		if (adapter == null)
		{
			if (!isLoading())
			{
				startLoad();
			}
		}
	}

	/**
	 * Queries the rows for whereClause and decodes each one. Rows that decode to null are skipped.
	 * A null query result leaves records null, so showLoadedData finishes the screen. The
	 * superclass is called only on success.
	 */
	@Override
	protected void loadInBackground() {
		// Each load starts a fresh list. The helper is closed on both paths to match the acquire.
		records = new ArrayList();
		DBHelper helper = DBHelper.getInstance(this);
		helper.acquire();

		HistoryRecord[] dbRecords = helper.queryReadDataWhere(whereClause);
		if (dbRecords == null)
		{
			helper.close();
			records = null;
		}
		else
		{
			FelicaHistoryData data;
			for (int i = 0; i < dbRecords.length; i++)
			{
				data = HistoryUtil.deserializeFelicaData(dbRecords[i].data);
				if (data != null)
				{
					records.add(data);
				}
			}
			helper.close();
			super.loadInBackground();
		}
	}
}
