package com.lanretix.nfc.tag_reader.read;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.adapter.FelicaHistoryAdapter;
import com.lanretix.nfc.tag_reader.felica.FelicaHistoryData;
import com.lanretix.nfc.tag_reader.felica.FelicaHistoryData.FelicaType;
import com.lanretix.nfc.tag_reader.history.db.HistoryUtil;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows FeliCa history one type per page, with Prev/Next to step between types. Data comes from
 * the "data" extra or from a FeliCaLoadTask.
 */
public class FeliCaDataActivity extends ReadBaseActivity implements View.OnClickListener {
	/** Logging identifier : TAG */
	@SuppressWarnings("unused")
	private static final String TAG = FeliCaDataActivity.class.getSimpleName();

	/**
	 * Non-null only while a load may be running; onPause and resetAll cancel and clear
	 * it.
	 */
	private FeliCaLoadTask mFeliCaLoadTask = null;
	/**
	 * List view of felica_tag_layout.
	 */
	private ListView mListView = null;
	/**
	 * Adapter of the list view.
	 */
	private FelicaHistoryAdapter mAdapter = null;
	/**
	 * Display data list.
	 */
	List mFeliCaData = null;
	/**
	 * Adapter data list.
	 */
	private List mPageData = null;
	/**
	 * FeliCa type list to navigate.
	 */
	private List mTypeList = null;
	/**
	 * Index of currently displayed type
	 */
	private int mTypeIndex = 0;

	

	//**********************************************************
	// Activity life cycle
	//**********************************************************


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTypeIndex = 0;
		setContentView(R.layout.felica_tag_layout);
		Intent intent = getIntent();
		// With a "data" extra the list is shown directly, and onResume starts no load because
		// mFeliCaData is then non-null.
		ArrayList list = intent.getParcelableArrayListExtra("data");
		if(list != null){
			mFeliCaData = list;
			if(prefs.getAccept()){
				showHistory();//show the data passed with the intent.
			}
		}
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.felica_tag_layout);
		Intent intent = getIntent();
		// Like onCreate after re-inflating, but the data held is shown whether it came with the
		// intent or from the read; mTypeList and mTypeIndex are kept, so the same page is shown
		// again.
		ArrayList list = intent.getParcelableArrayListExtra("data");
		if(list != null){
			mFeliCaData = list;
		}
		if(mFeliCaData != null && prefs.getAccept()){
			showHistory();//show the data held.
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Load only when prefs are ready and no data is held, so returning from pause does not
		// reload.
		if(prefs.getAccept() && null == mFeliCaData){//load only when no data is held
			startLoadTask();
		}
	}

	@Override
	public void onPause(){
		if(mFeliCaLoadTask != null){
			mFeliCaLoadTask.cancelLoad();
			mFeliCaLoadTask = null;
		}
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		resetAll();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Drops the task and all data, so mFeliCaData is null and the next onResume starts a new
		// load.
		resetAll();
		super.onNewIntent(intent);
	}


	//**********************************************************
	// Protected methods (non-javadoc)
	//**********************************************************

	@Override
	protected void onAutoLaunchDismissed() {
		startLoadTask();
	}


	//**********************************************************
	// Public methods (non-javadoc)
	//**********************************************************
	@Override
	public void onClick(View v) {
		// Clicks are ignored while isStartPending() is true; the page is redrawn only when the
		// index actually moved.
		if(!isStartPending()){
			switch(v.getId()){
			case R.id.ButtonPrev:
				if(movePrevious()){
					showHistory();
				}
				break;
			case R.id.ButtonNext:
				if(moveNext()){
					showHistory();
				}
				break;
			}
		}
	}

	//**********************************************************
	// Private methods (alphabetical order)
	//**********************************************************
	private void startLoadTask(){
		// Skipped when data is already held, so a loaded list is never overwritten by a new load.
		if(null == mFeliCaData){//only if this Activity does not have data.
			mFeliCaLoadTask = new FeliCaLoadTask(this, getScannedTag(), new FeliCaLoadListener(this));
			mFeliCaLoadTask.execute(new Void[0]);
		}
	}

	/**
	 * Shows the FeliCa history of the current type, or a no-data message if there is none.
	 * 
	 * <b>This method must be called from UiThread</b>
	 */
	final void showHistory(){
		// mFeliCaData must be non-null here; an empty list shows the no-data text and hides the
		// title and bottom bar.
		if(mFeliCaData.isEmpty()){//If there is no data
			ViewHelper.setActivityVisibility(this, R.id.TextViewTitle, View.GONE);
			ViewHelper.setActivityVisibility(this, R.id.TextViewNoData, View.VISIBLE);
			ViewHelper.setActivityVisibility(this, R.id.layout_bottom_bar, View.GONE);
		}else{//If there is data to display.
			//hide no data message.
			ViewHelper.setActivityVisibility(this, R.id.TextViewTitle, View.VISIBLE);
			ViewHelper.setActivityVisibility(this, R.id.TextViewNoData, View.GONE);
			// mTypeList is built once per data set and reused while paging; resetAll
			// resets it to null.
			buildTypeList();
			//set title
			ViewHelper.setActivityText(this, R.id.TextViewTitle, getString(HistoryUtil.getFelicaTitleResId((FelicaType) mTypeList.get(mTypeIndex))));
			//set list
			filterByType();
			mAdapter = new FelicaHistoryAdapter(this, mPageData);
			mListView = ViewHelper.findListView(this, R.id.ListViewFelica);
			mListView.setAdapter(mAdapter);
			//set bottom bar
			if(mTypeList.size()<=1){
				ViewHelper.setActivityVisibility(this, R.id.layout_bottom_bar, View.GONE);
			}else{
				ViewHelper.setActivityVisibility(this, R.id.layout_bottom_bar, View.VISIBLE);
				if(mTypeIndex == 0){//first page
					ViewHelper.setActivityVisibility(this, R.id.ButtonPrev, View.GONE);
					ViewHelper.setActivityVisibility(this, R.id.ButtonNext, View.VISIBLE);
					findViewById(R.id.ButtonNext).setOnClickListener(this);
				}else if(mTypeIndex == mTypeList.size()-1){//last page
					ViewHelper.setActivityVisibility(this, R.id.ButtonPrev, View.VISIBLE);
					ViewHelper.setActivityVisibility(this, R.id.ButtonNext, View.GONE);
					findViewById(R.id.ButtonPrev).setOnClickListener(this);
				}else{//middle pages
					ViewHelper.setActivityVisibility(this, R.id.ButtonPrev, View.VISIBLE);
					ViewHelper.setActivityVisibility(this, R.id.ButtonNext, View.VISIBLE);
					findViewById(R.id.ButtonPrev).setOnClickListener(this);
					findViewById(R.id.ButtonNext).setOnClickListener(this);
				}
			}
		}
	}

	/**
	 * build FeliCa type list from the given data.
	 */
	private void buildTypeList() {
		if(null == mTypeList){//if mTypeList is not available, build it.
			mTypeList = new ArrayList();
			for(FelicaHistoryData history : (List<FelicaHistoryData>) mFeliCaData){
				// Types are kept in order of first appearance without duplicates, e.g. records
				// typed A, B, A, C give [A, B, C].
				if(mTypeList.indexOf(history.getType()) == -1){
					mTypeList.add(history.getType());
				}
			}
		}		
	}

	/**
	 * set FeliCa type list to adapter data
	 */
	private void filterByType(){
		if(mPageData == null){
			mPageData = new ArrayList();
		}else{
			mPageData.clear();
		}
		for(FelicaHistoryData history : (List<FelicaHistoryData>) mFeliCaData){
			// Types are compared by reference; mPageData is cleared and refilled, not replaced,
			// between pages.
			if(history.getType() == mTypeList.get(mTypeIndex)){
				mPageData.add(history);
			}
		}
	}
	/**
	 * increment type index.
	 * @return {@code true} if incremented, {@code false} if not.
	 */
	private boolean moveNext() {
		// Returns false at the last index so the caller skips the redraw.
		if(mTypeIndex < mTypeList.size()-1){
			mTypeIndex++;
			return true;
		}
		return false;
	}
	/**
	 * decrement type index.
	 * @return {@code true} if decremented, {@code false} if not.
	 */
	private boolean movePrevious() {
		if(mTypeIndex > 0){
			mTypeIndex--;
			return true;
		}
		return false;
	}

	/**
	 * reset all member
	 */
	private void resetAll(){
		// The task is cancelled first; cancelLoad drops its listener, so no result can arrive into
		// the cleared fields.
		if(mFeliCaLoadTask != null){
			mFeliCaLoadTask.cancelLoad();
			mFeliCaLoadTask = null;
		}
		if(mListView != null){
			mListView.removeAllViewsInLayout();
			mListView = null;
		}
		mAdapter = null;
		if(mFeliCaData != null){
			mFeliCaData.clear();
			mFeliCaData = null;
		}
		if(mPageData != null){
			mPageData.clear();
			mPageData = null;
		}
		if(mTypeList != null){
			mTypeList.clear();
			mTypeList = null;
		}
		mTypeIndex = 0;
	}
	
}
