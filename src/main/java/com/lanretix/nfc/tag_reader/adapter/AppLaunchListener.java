/*
 * Tap handler that launches the captured app's package with IntentLauncher.launchPackage. bindApp
 * uses it when only the package resolved, and the adapter's context must be an Activity for the
 * cast.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.app.Activity;
import android.view.View;

import com.lanretix.nfc.tag_reader.data.typedata.TypeApp;
import com.lanretix.nfc.tag_reader.util.IntentLauncher;

class AppLaunchListener implements View.OnClickListener {
	final ReadListAdapter adapter;
	final TypeApp app;

	AppLaunchListener(ReadListAdapter adapter, TypeApp app) {
		this.adapter = adapter;
		this.app = app;
	}

	@Override
	public void onClick(View view){
		IntentLauncher.launchPackage((Activity) adapter.context, app.getPackageName());
	}
	
}
