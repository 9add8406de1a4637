/*
 * Reads the scanned tag in a background ReadTask, shows the parsed entries in a list, and can
 * launch an action for the first entry. A load starts in onResume when prefs.getAccept() is true
 * and no parsed data is held, or when the auto-launch prompt is dismissed; ReadResultListener
 * receives the outcome. onPause cancels a running task. onDestroy and onNewIntent also drop the
 * list view, adapter and parsed data, so the next onResume reads again. The adapter outlives a
 * configuration change and is bound to the re-inflated list.
 */
package com.lanretix.nfc.tag_reader.read;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.adapter.ReadListAdapter;
import com.lanretix.nfc.tag_reader.data.typedata.TypeApp;
import com.lanretix.nfc.tag_reader.data.typedata.TypeData;
import com.lanretix.nfc.tag_reader.data.typedata.TypeDataBuilder;
import com.lanretix.nfc.tag_reader.data.typedata.TypeGeo;
import com.lanretix.nfc.tag_reader.data.typedata.TypeMail;
import com.lanretix.nfc.tag_reader.data.typedata.TypeSms;
import com.lanretix.nfc.tag_reader.data.typedata.TypeSound;
import com.lanretix.nfc.tag_reader.data.typedata.TypeTel;
import com.lanretix.nfc.tag_reader.data.typedata.TypeVCalendar;
import com.lanretix.nfc.tag_reader.data.typedata.TypeVCard;
import com.lanretix.nfc.tag_reader.util.IntentLauncher;
import com.lanretix.nfc.tag_reader.util.UriUtils;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.util.List;

public class ReadDataActivity extends ReadBaseActivity {

	/**
	 * Running tag data loading task.
	 * It is released when the task is cancelled.
	 */
	private ReadTask loadTask = null;

	/**
	 * List view of read_tag_layout.
	 *
	 */
	ListView listView = null;

	/**
	 * Adapter of the list view.
	 *
	 */
	ReadListAdapter adapter = null;

	/**
	 * This member class holds tag data out of ndef message parsed.
	 */
	TypeDataBuilder dataHolder = null;


	//******************************************************************************
	// override of Activity
	//******************************************************************************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_tag_layout);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.read_tag_layout);
		// The new list view shows the entries already read.
		if(adapter != null){
			// The old list view belonged to the replaced layout, so the new one is looked up and
			// given the same adapter; with no adapter yet, the list stays empty.
			listView = ViewHelper.findListView(this, R.id.ListViewInfo);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(prefs.getAccept() && null == dataHolder){//load only when no data is held
			startLoadTask();
		}
	}

	@Override
	protected void onDestroy() {
		if(loadTask != null){
			loadTask.cancelTask();
		}
		loadTask = null;
		if(listView != null){
			listView.removeAllViewsInLayout();
		}
		listView = null;
		adapter = null;
		if(dataHolder != null){
			dataHolder.clear();
		}
		dataHolder = null;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if(loadTask != null){
			loadTask.cancelTask();
		}
		loadTask = null;
		if(listView != null){
			listView.removeAllViewsInLayout();
		}
		listView = null;
		adapter = null;
		if(dataHolder != null){
			dataHolder.clear();
		}
		dataHolder = null;
		// Stored so later getIntent calls return this intent instead of the one that started the
		// activity. Since Android resumes the activity after onNewIntent and dataHolder is now
		// null, onResume reads the new tag.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onPause(){
		if(loadTask != null){
			loadTask.cancelTask();
		}
		// Only the task is dropped. If it had not delivered, dataHolder is still null and onResume
		// starts the load again.
		loadTask = null;
		super.onPause();
	}

	//******************************************************************************
	// protected methods
	//******************************************************************************

	@Override
	protected void onAutoLaunchDismissed() {
		startLoadTask();
	}

	//******************************************************************************
	// private methods
	//******************************************************************************

	private void startLoadTask(){
		//Start the tag data loading task
		loadTask = new ReadTask(this, getReadTarget(), new ReadResultListener(this));
		loadTask.execute(new Void[0]);
	}

	/**
	 * Launches the action for the first loaded data entry.
	 * This method is always called from UiThread.
	 */
	final void launchFirstEntry(){
		List datalist = dataHolder.getDataList();
		// A null or empty list launches nothing.
		if(datalist != null && 1<=datalist.size()){
			TypeData data = (TypeData) datalist.get(0);
			// Each branch casts the entry to the TypeData subclass it expects, so an entry's type
			// code must agree with its class or the cast throws ClassCastException.
			switch(data.getType()){
			case 6:
				IntentLauncher.sendToUri(this, Uri.parse(((TypeMail)data).getMailExtra()));
				break;
			case 2:
				IntentLauncher.sendSms(this, ((TypeSms) data).getSmsNumber(), ((TypeSms) data).getSmsBody());
				break;
			case 5:
				IntentLauncher.dialNumber(this, ((TypeTel) data).getTelNumber());
				break;
			case 3:
			case 4:
				if(!data.getDisplayText().isEmpty()){
					IntentLauncher.viewUrl(this, data.getDisplayText());
				}
				break;
			case 7:
				if(data.getText() != null){
					IntentLauncher.viewImage(this, toFileUri(data.getText()));
				}
				break;
			case 12:
				TypeApp app = (TypeApp)data;
				// An explicit component is started when it resolves; otherwise the package's
				// default launch is tried.
				if(null != IntentLauncher.getActivityInfo(this, app.getPackageName(), app.getActivityName())){
					IntentLauncher.startComponent(this, app.getPackageName(), app.getActivityName());
				}else{
					try{
						//Launch the package only if it is installed.
						getPackageManager().getApplicationInfo(app.getPackageName(), 0);
						// getApplicationInfo throws NameNotFoundException for a missing package,
						// which skips this call.
						IntentLauncher.launchPackage(this, app.getPackageName());
					}catch(PackageManager.NameNotFoundException e){
						//not installed: do nothing
					}
				}
				break;
			case 10:
				if(((TypeVCard)data).getFilename() != null){
					IntentLauncher.viewVCard(this, toFileUri(((TypeVCard)data).getFilename()));
				}
				break;
			case 11:
			case 16:
				if(((TypeVCalendar)data).getFilename() != null){
					IntentLauncher.viewCalendarFile(this, toFileUri(((TypeVCalendar)data).getFilename()));
				}
				break;
			case 15:
			case 17:
				IntentLauncher.attachToHandover(this, intent);
				break;
			case 13:
				TypeGeo geo = (TypeGeo)data;
				// The display text is parsed as the view URI; if no app can handle it, the raw geo
				// value goes to the URL viewer instead.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geo.getDisplayText()));
				try{
					startActivity(intent);
				}catch(ActivityNotFoundException e){
					//No app handles the geo URI: fall back to the URL viewer
					IntentLauncher.viewUrl(this, geo.getGeo());
				}
				break;
			case 8:
				Uri uri = ((TypeSound)data).getUri();
				// An entry without a URI plays nothing.
				if(uri!=null) IntentLauncher.playAudio(this, uri);
				break;
			}
		}
	}

	private String toFileUri(String fileName){
	  return "file://"+UriUtils.getSaveFolderPath(getApplicationContext())+"/"+fileName;
	}

	//******************************************************************************
	// public classes
	//******************************************************************************
	public void showMessage(String message){
		// Can be called from a background thread: runOnUiThread runs the ToastRunnable at once
		// when already on the UI thread and otherwise posts it.
		runOnUiThread(new ToastRunnable(this, message));
	}

}
