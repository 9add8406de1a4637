/*
 * Click handler for P2PPushActivity that asks the device's default NFC adapter to start an Android
 * Beam transfer from that activity.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.annotation.SuppressLint;
import android.nfc.NfcAdapter;
import android.view.View;

class NfcBeamClickListener implements View.OnClickListener {
    final P2PPushActivity activity;

	NfcBeamClickListener(P2PPushActivity activity) {
        this.activity = activity;
	}

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity.getBaseContext());
        // invokeBeam exists from API level 16, which is why the NewApi lint check is suppressed on
        // this method.
        adapter.invokeBeam(activity);
	}
}
