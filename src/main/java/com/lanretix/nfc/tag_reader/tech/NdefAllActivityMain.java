/*
 * Routes the intent for a discovered tag to a reader screen, then finishes. The first launch and
 * every later intent both go through onNewIntent, which marks a notification as pending and then
 * calls handleNdefIntent. If the intent carries NDEF messages, handleNdefIntent forwards the
 * intent's extras and data to ReadDataActivity. Otherwise the tag's tech list decides: a tag
 * listing NfcF goes to FeliCaDataActivity, and every other case goes to ReadDataActivity,
 * including an intent with no tag extra.
 */
package com.lanretix.nfc.tag_reader.tech;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.os.Parcelable;

import com.lanretix.nfc.tag_reader.BaseActivity;
import com.lanretix.nfc.tag_reader.read.FeliCaDataActivity;
import com.lanretix.nfc.tag_reader.read.ReadDataActivity;

/**
 * This class launches ReadDataActivity or FeliCaDataActivity
 * for the discovered tag.
 */
public class NdefAllActivityMain extends BaseActivity {

	/**
	 * Returns true only when it has launched ReadDataActivity; without the NDEF messages extra the
	 * caller chooses the screen from the tech list.
	 */
	private boolean handleNdefIntent(Intent intent) {
		boolean result = false;
		Parcelable[] ndefMsg = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (ndefMsg != null) {
			Intent startIntent = new Intent();
			startIntent.putExtras(intent);
			startIntent.setClass(this, ReadDataActivity.class);
			startIntent.setData(intent.getData());
			startIntentAndFinish(startIntent);
			result = true;
		}
		return result;
	}

	@Override
	protected int getHeaderImageResId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes the launch intent through the same routing that later intents use.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intent.getAction();
		prefs.setNotifyPending(true);
		
		Tag tag = (Tag)intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		
		if (!handleNdefIntent(intent)) {
			Intent startIntent = new Intent();
			startIntent.putExtras(intent);
			if (tag != null) {
				// The first NfcF entry decides; Ndef and NdefFormatable entries do not change the
				// choice, so those tags reach the ReadDataActivity launch below.
				for (final String techClass : tag.getTechList()) {
					if (NfcF.class.getName().equals(techClass)) {
						startIntent.setClass(this, FeliCaDataActivity.class);
						startIntentAndFinish(startIntent);
						// Returning here keeps the fallback launch below from also starting.
						return;
					} else if (Ndef.class.getName().equals(techClass)) {
					} else if (NdefFormatable.class.getName().equals(techClass)) {
					}
				}
			}
			startIntent.setClass(this, ReadDataActivity.class);
			startIntentAndFinish(startIntent);
		}
	}
}
