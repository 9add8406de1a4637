/*
 * Tap handler that hands the TypeApp captured at construction to the adapter's launchApp; bindApp
 * uses it when an activity was resolved.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

import com.lanretix.nfc.tag_reader.data.typedata.TypeApp;

class AppItemClickListener implements View.OnClickListener {
	final ReadListAdapter adapter;
	final TypeApp app;

	AppItemClickListener(ReadListAdapter adapter, TypeApp app) {
		this.adapter = adapter;
		this.app = app;
	}

	@Override
	public void onClick(View view) {
		adapter.launchApp(app);
	}
	
}
