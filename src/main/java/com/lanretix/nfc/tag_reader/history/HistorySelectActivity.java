/*
 * Presents three buttons that each open HistoryListActivity with a list_type extra of 0, 1 or 2,
 * the values getTableType maps to the read, write and P2P tables. The button backgrounds are set
 * on resume and again after a configuration change, which also re-inflates the layout and rebinds
 * the clicks.
 */
package com.lanretix.nfc.tag_reader.history;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

public class HistorySelectActivity extends HistoryBaseActivity implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = HistorySelectActivity.class.getSimpleName();
	
	/*-------------------------------------------------------------------------------
	 * opt menu
	--------------------------------------------------------------------------------*/
	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds a help item with id 3 and the system help icon.
		menu.add(Menu.NONE, 3, Menu.NONE, this.getString(R.string.title_help)).setIcon(android.R.drawable.ic_menu_help);
		return super.onCreateOptionsMenu(menu);
	}
	
	/*-------------------------------------------------------------------------------
	 * life cycle
	--------------------------------------------------------------------------------*/
	@Override
	protected void onResume() {
		super.onResume();
		// Backgrounds are reapplied on each resume, with the same drawable for all three buttons.
		ViewHelper.setActivityBackground(this, R.id.ButtonHistoryRead, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonHistoryWrite, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonHistoryP2P, R.drawable.effect_btn_list_black);
	}	
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.sel_history_layout);
		
		//bind click listener
		ViewHelper.bindClickAll(this, new int[]{R.id.ButtonHistoryRead, R.id.ButtonHistoryWrite, R.id.ButtonHistoryP2P}, this);
	}
	
    @Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Re-inflating creates new button views, so listeners and backgrounds have to be set again
		// on them; without this the buttons would not respond.
		setContentView(R.layout.sel_history_layout);
		
		//bind click listener
		ViewHelper.bindClickAll(this, new int[]{R.id.ButtonHistoryRead, R.id.ButtonHistoryWrite, R.id.ButtonHistoryP2P}, this);
		ViewHelper.setActivityBackground(this, R.id.ButtonHistoryRead, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonHistoryWrite, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonHistoryP2P, R.drawable.effect_btn_list_black);
	}
    
	@Override
	public void onClick(final View v) {
		
		Intent intent = null;
		final int viewId = v.getId();
		// The buttons differ only in the list_type they send; a click from any other view starts
		// nothing.
		switch(viewId){
		case R.id.ButtonHistoryRead:
			intent = new Intent(this, HistoryListActivity.class);
			intent.putExtra("list_type", 0);
			this.startActivity(intent);
			break;
		case R.id.ButtonHistoryWrite:
			intent = new Intent(this, HistoryListActivity.class);
			intent.putExtra("list_type", 1);
			this.startActivity(intent);
			break;
		case R.id.ButtonHistoryP2P:
			intent = new Intent(this, HistoryListActivity.class);
			intent.putExtra("list_type", 2);
			this.startActivity(intent);
			break;
		}
	}
	
	@Override
	protected Boolean isBackHandled() {
		// The activity finishes itself on back and returns TRUE to mark the key as handled.
		this.finish();
		return Boolean.TRUE;
	}
	
}
