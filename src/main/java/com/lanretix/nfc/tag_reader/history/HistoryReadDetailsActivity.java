package com.lanretix.nfc.tag_reader.history;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.adapter.ReadListAdapter;
import com.lanretix.nfc.tag_reader.data.typedata.TypeData;
import com.lanretix.nfc.tag_reader.history.db.DBHelper;
import com.lanretix.nfc.tag_reader.history.db.HistoryRecord;
import com.lanretix.nfc.tag_reader.history.db.HistoryUtil;
import com.lanretix.nfc.tag_reader.history.db.RawHistory;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.RawMessageComposer;
import com.lanretix.nfc.tag_reader.util.ViewHelper;
import com.lanretix.nfc.tag_reader.write_push.P2PPushActivity;
import com.lanretix.nfc.tag_reader.write_push.WritePushActivity;

import java.util.ArrayList;

/**
 * Shows the stored read entries chosen by the where clause in the key_data extra. Loading runs
 * through the LoadTask machinery of AsyncLoadActivity.
 */
public class HistoryReadDetailsActivity extends AsyncLoadActivity {
	
	private ListView listView = null;
	private ReadListAdapter adapter = null;
	private ArrayList records = null;
	private String whereClause = null;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_tag_layout);
		listView = ViewHelper.findListView(this, R.id.ListViewInfo);
		
		// The extra holds a clause such as "key_id = 5", built by HistoryItemClickListener.
		// Without it there is nothing to load, so the activity closes.
		whereClause = this.getIntent().getStringExtra(this.getString(R.string.key_data));
		if (whereClause == null) {
			this.finish();
			return;
		}
		
		// Starts the background load: loadInBackground runs on the worker thread, then
		// showLoadedData runs on the UI thread.
		this.startLoad();
		
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Re-inflating replaces the ListView, so the field is pointed at the new instance, which
		// shows the records already loaded.
		setContentView(R.layout.read_tag_layout);
		listView = ViewHelper.findListView(this, R.id.ListViewInfo);
		listView.setAdapter(adapter);
	}
	
	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		menu.add(Menu.NONE, 5, Menu.NONE, this.getString(R.string.menu_write));
		menu.add(Menu.NONE, 6, Menu.NONE, this.getString(R.string.menu_share));
		return true;
	}
	
	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		boolean canHandle = true;
		switch (item.getItemId()) {
		case 5: {
			writeRecordAndPush(false); // write
			break;
		}
		case 6: {
			writeRecordAndPush(true); // share
			break;
		}
		default:
			canHandle = super.onOptionsItemSelected(item);
		}
		return canHandle;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts loading only when nothing is displayed yet and no load task is running, for
		// example after onPause cancelled an unfinished load.
		if(adapter == null && !this.isLoading() ) {
			this.startLoad();
		}
	}	
	
	@Override
	protected void onDestroy() {
		// Cancels any running load before the fields it fills are released.
		this.cancelLoad();
		if(listView != null) {
			listView.removeAllViewsInLayout();
		}
		listView = null;
		adapter = null;
		if (records != null) {
			records.clear();
		}
		records = null;
		super.onDestroy();
	}	
		
	
    @Override
	protected void loadInBackground(){
    	// Runs on the LoadTask worker thread. records stays null when the query fails, which makes
    	// showLoadedData close the activity. Entries whose data cannot be deserialized are
    	// skipped.
    	records = new ArrayList();
    	final DBHelper dbHelper = DBHelper.getInstance(this);
		dbHelper.acquire();
    	HistoryRecord[] recs = dbHelper.queryReadDataWhere(this.whereClause);
		if (recs == null) {
			// get data failed
			dbHelper.close();
			records = null;
			return;
		} else {
			for(int i=0; i<recs.length; i++) {
				final TypeData item = HistoryUtil.deserializeTypeData(recs[i].data);
				if (item != null) {
					records.add(item);
				}
			}			
		}
		dbHelper.close();
		super.loadInBackground();
    }
    
	@Override
	protected void showLoadedData() {
		// Runs on the UI thread after the load has finished.
		if (records != null) {
			// display records
			adapter = new ReadListAdapter(this, records);
			listView.setAdapter(adapter);				
		} else {
			this.finish();
		}
	}	    
    
	/**
	 * create composer from the stored read record and launch the write/push activity
	 * @param share
	 */
	private void writeRecordAndPush(final boolean share) {
		final DBHelper dbHelper = DBHelper.getInstance(this);
		dbHelper.acquire();
		
		try {
			// Turns the clause into one on the read table itself, so "key_id = 5" becomes "_id =
			// 5".
			final String where = this.whereClause.replace("key_id", "_id");
			final RawHistory[] records = dbHelper.queryRead(where);
			if (records == null) {
				// failed...
				return;
			}
			
			// Only the first matching row is used.
			ReaderState.setData(records[0].type, new RawMessageComposer(records[0].rawMsg), records[0].content);
			ReaderState.setEnabled(true);
			// Share mode picks the target in startPushActivity: true opens P2PPushActivity, false
			// opens WritePushActivity.
			prefs.setShareMode(Boolean.valueOf(share));
			startPushActivity();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	private void startPushActivity() {
		final Intent intent = (prefs.isShareMode()) ? 
				new Intent(this, P2PPushActivity.class) : new Intent(this, WritePushActivity.class);
			startActivity(intent);
	}	
	
}
