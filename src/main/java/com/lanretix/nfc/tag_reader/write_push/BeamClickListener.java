/*
 * On a click, fetches the default NFC adapter from the activity's base context and asks it to
 * start an Android Beam push from that activity.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.nfc.NfcAdapter;
import android.view.View;

class BeamClickListener implements View.OnClickListener {
	
	final UriPushActivity activity;
	
	BeamClickListener(UriPushActivity activity) {
		this.activity = activity;
	}
	
	@Override		
	public void onClick(View v) {				
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity.getBaseContext());		
		nfcAdapter.invokeBeam(activity);	
	}
	
}
