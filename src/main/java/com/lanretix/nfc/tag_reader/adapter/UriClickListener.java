/*
 * Hands a clicked item's URI to the adapter's openUri, which passes it to
 * IntentLauncher.playAudio; a null URI is ignored.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.net.Uri;
import android.view.View;

class UriClickListener implements View.OnClickListener {
	final ReadListAdapter	host;
	final Uri				uri;

	UriClickListener(ReadListAdapter host, Uri uri) {
		this.host = host;
		this.uri = uri;
	}

	@Override
	public void onClick(View v) {
		if (uri != null) {
			host.openUri(uri);
		}
	}

}
