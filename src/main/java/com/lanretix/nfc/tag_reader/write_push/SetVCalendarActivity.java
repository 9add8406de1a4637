/*
 * Loads calendar events into a checkable list with EventListLoadTask, which is given this
 * activity. Next turns the checked rows into an "_id IN (?,?,...)" selection, exports those events
 * as vCalendar text through ContentQueries, stores it in ReaderState as type 11 with the joined
 * titles, and starts the push screen with request code 1. Tapping a row exports only that event
 * and shows it in VObjectDetailsActivity. The load task is cancelled in onPause and onDestroy, and
 * onResume starts a new one only if nothing has been loaded.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.adapter.CheckableListAdapter;
import com.lanretix.nfc.tag_reader.data.TextQuad;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.RecordType;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.MediaComposer;
import com.lanretix.nfc.tag_reader.util.ContentQueries;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists calendar events with checkboxes. Next exports the checked ones as one vCalendar and opens
 * the push screen.
 */
public class SetVCalendarActivity extends PushBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	ListView listView = null;
	CheckableListAdapter adapter = null;
	EventListLoadTask loadTask = null;

	private void startLoad() {
		loadTask = new EventListLoadTask(this,this);
		loadTask.execute(new Void[0]);
	}

	@Override
	protected void onResultOk(int requestCode, Intent data) {
		switch (requestCode) {
		// Back from the push screen
		case 1:
			// An OK from the push screen also ends this screen with OK, so the result goes back to
			// the caller.
			finishWithOk();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResultCanceled(int requestCode, Intent data) {
		// Nothing to do
	}

	@Override
	protected Boolean isBackHandled() {
		finishWithCancel();
		return true;
	}

	@Override
	public void onClick(View view) {
		// Ignored while a launch is pending
		if (isStartPending()) {
			return;
		}

		switch (view.getId()) {
		case R.id.ButtonNext:
			boolean[] checked = CheckableListAdapter.getCheckedStates();
			// Rows are (event id, title, start, time zone).
			List<String> ids = new ArrayList<String>();
			StringBuilder marks = new StringBuilder();
			StringBuilder titles = new StringBuilder();
			// For example, checked {true, false, true} gives ids [id0, id2], marks "?,?" and
			// titles "A, C". A separator goes before every item except the first.
			for (int i = 0; i < checked.length; i++) {
				if (checked[i]) {
					TextQuad quad = (TextQuad) adapter.getItem(i);
					if (!ids.isEmpty()) {
						marks.append(",");
						titles.append(", ");
					}
					ids.add(quad.first);
					marks.append("?");
					titles.append(quad.second);
				}
			}
			// Nothing checked: Next does nothing.
			if (ids.isEmpty()) {
				return;
			}
			// The ids are passed as selection arguments, one per "?", so the selection text only
			// ever holds placeholders.
			String vCalBody = new ContentQueries().exportCalendarEvents(this,
					"_id IN (" + marks + ")", ids.toArray(new String[ids.size()]));
			// If the export fails, an alert is shown and nothing is stored in ReaderState.
			if (vCalBody == null) {
				showAlert(0, R.string.msg_create_composer_fail);
				return;
			}
			// getBytes() with no argument encodes with the platform default charset.
			ReaderState.setData(11,
					new MediaComposer(RecordType.RECORD_TYPE_VCALENDAR, vCalBody.getBytes()),
					titles.toString());
			startPushActivity(1);
			break;
		default:
			break;
		}
	}

	/**
	 * A row shows its event as vCalendar text.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same export as for Next, with one event's id in an equality selection.
		String vCalBody = new ContentQueries().exportCalendarEvents(this, "_id = ?",
				new String[] { ((TextQuad) adapter.getItem(position)).first });
		if (vCalBody == null) {
			showAlert(0, R.string.msg_create_composer_fail);
			return;
		}
		startActivity(new Intent(this, VObjectDetailsActivity.class)
				.putExtra(getString(R.string.key_type), 11)
				.putExtra(getString(R.string.key_vobject), vCalBody));
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.set_vcalendar_layout);
		listView = (ListView) findViewById(R.id.ListViewEvents);
		listView.setOnItemClickListener(this);
		// The layout is inflated again, so the list is reloaded and the checks are cleared.
		startLoad();
		ViewHelper.bindButtonClick(this, R.id.ButtonNext, this);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_vcalendar_layout);
		listView = (ListView) findViewById(R.id.ListViewEvents);
		listView.setOnItemClickListener(this);
		startLoad();
		ViewHelper.bindButtonClick(this, R.id.ButtonNext, this);
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null)
			loadTask.cancel(true);
		// The reference is cleared after cancelling, so onResume can see that no load is running.
		loadTask = null;

		listView = null;
		adapter = null;

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling on pause leaves adapter null if the load had not finished, and onResume then
		// starts a new load.
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when no adapter exists and no load is running.
		if (adapter == null && loadTask == null)
			startLoad();
	}
}
