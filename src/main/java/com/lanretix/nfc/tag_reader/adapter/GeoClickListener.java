/*
 * Tap handler that passes the TypeGeo captured at bind time to the adapter's openGeo; bindGeo
 * attaches it to the info text.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.view.View;

import com.lanretix.nfc.tag_reader.data.typedata.TypeGeo;

class GeoClickListener implements View.OnClickListener {
	final ReadListAdapter adapter;
	final TypeGeo geo;

	GeoClickListener(ReadListAdapter adapter, TypeGeo typeData) {
		this.adapter = adapter;
		this.geo = typeData;
	}

	@Override
	public void onClick(View view) {
		adapter.openGeo(geo);
	}
	
}
