package com.lanretix.nfc.tag_reader;

import android.content.DialogInterface;

import com.lanretix.nfc.tag_reader.util.AppPreferences;

/**
 * Implements the click listener of the auto launch dialog.
 */
class AutoLaunchClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * The foreground activity.
	 */
	final BaseActivity activity;
	
	/**
	 * Constructs the click listener.
	 * @param activity the foreground activity.
	 */
	AutoLaunchClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Updates auto launch setting.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// Clicks are ignored while the activity is finishing.
		if (this.activity.isFinishing() == false) {
			
			final AppPreferences pref =
				new AppPreferences(this.activity.getApplicationContext());
			// YES enables autorun and any other button disables it. The setting goes through a new
			// AppPreferences on the application context, not through the activity's prefs.
			pref.setAutorunEnabled(this.activity.getApplicationContext(),
					(which == DialogInterface.BUTTON_POSITIVE));
		}
	}
	}
