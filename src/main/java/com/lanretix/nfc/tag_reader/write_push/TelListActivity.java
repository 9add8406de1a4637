package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.adapter.DoubleTextAdapter;
import com.lanretix.nfc.tag_reader.data.LabeledItem;

import java.util.List;

/**
 * Lists phone numbers and returns the picked item's value to the caller under key_tel.
 */
public class TelListActivity extends PushBaseActivity implements
	AdapterView.OnItemClickListener {
	ListView listView = null;
	DoubleTextAdapter adapter = null;
	List items = null;
	TelListLoadTask loadTask = null;

	/**
	 * Keeps the started task in loadTask so that onPause and onDestroy can cancel it.
	 */
	private void startLoad() {
		loadTask = new TelListLoadTask(this,this);
		loadTask.execute(new Void[0]);
	}

	@Override
	protected Boolean isBackHandled() {
		finishWithCancel();
		return true;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.tel_list_layout);
		listView = (ListView) findViewById(R.id.ListViewTel);
		// The layout is inflated again, so the list is reloaded into the new ListView, unless a
		// load still running fills it.
		if (loadTask == null)
			startLoad();
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tel_list_layout);
		listView = (ListView) findViewById(R.id.ListViewTel);
		startLoad();
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = null;

		listView = null;
		adapter = null;
		if (items != null)
			items.clear();
		items = null;

		super.onDestroy();
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		final Intent data = new Intent();
		// Assumes items holds LabeledItem entries in the same order as the list rows.
		data.putExtra(getString(R.string.key_tel),
				((LabeledItem) items.get(position)).value);
		setResultAndFinish(data);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing loadTask after cancelling lets onResume start a fresh load.
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when no adapter exists and no load is running, for example after onPause
		// cancelled a load.
		if (adapter == null && loadTask == null)
			startLoad();
	}
}
