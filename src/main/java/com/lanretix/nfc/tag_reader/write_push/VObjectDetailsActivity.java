/*
 * Shows one item's details taken from the launching intent. The key_type extra picks the header
 * text and two images through TypeData, and the key_vobject extra fills the details text. onCreate
 * and onConfigurationChanged repeat the same steps, so after a configuration change the layout is
 * inflated again and refilled. Back simply finishes.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.typedata.TypeData;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

public class VObjectDetailsActivity extends PushBaseActivity
{	
	@Override
	protected Boolean isBackHandled() {
		finish();
		return true;
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.vobject_detailes_layout);
		final Intent intent = getIntent();
		// A missing key_type extra falls back to type 0.
		int listType = intent.getIntExtra(getString(
				R.string.key_type), 0);
		ViewHelper.setActivityLayoutTag(this,R.id.SelectListTextLayoutTag,
				TypeData.listTextOfType(this,listType));
		ViewHelper.setActivityImageResource(this,R.id.ImageViewContentTypeIcon,
				TypeData.iconOfType(listType));
		ViewHelper.setActivityImageResource(this,R.id.ImageViewContentText,
				TypeData.listImageOfType(listType));
		// A missing key_vobject extra yields null, which is passed as is to
		// ViewHelper.setActivityText.
		String details = intent.getStringExtra(getString(
				R.string.key_vobject));
		ViewHelper.setActivityText(this,R.id.TextViewDetails,details);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vobject_detailes_layout);
		final Intent intent = getIntent();
		int listType = intent.getIntExtra(getString(
				R.string.key_type), 0);
		ViewHelper.setActivityLayoutTag(this,R.id.SelectListTextLayoutTag,
				TypeData.listTextOfType(this,listType));
		ViewHelper.setActivityImageResource(this,R.id.ImageViewContentTypeIcon,
				TypeData.iconOfType(listType));
		ViewHelper.setActivityImageResource(this,R.id.ImageViewContentText,
				TypeData.listImageOfType(listType));
		// Same extra as in onConfigurationChanged; both paths must read the same keys for the
		// screen to look alike after rotation.
		String details = intent.getStringExtra(getString(
				R.string.key_vobject));
		ViewHelper.setActivityText(this,R.id.TextViewDetails,details);
	}
}
