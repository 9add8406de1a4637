/*
 * Activity that finishes itself right after the base class's onCreate runs, and reports no header
 * image.
 */
package com.lanretix.nfc.tag_reader.tech;

import android.os.Bundle;

import com.lanretix.nfc.tag_reader.BaseActivity;

public class IgnoreActivity extends BaseActivity {

	@Override
	protected int getHeaderImageResId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
