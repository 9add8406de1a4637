/*
 * Shows the NFC tag carried by the launching intent as a two-column list. One row holds the tag's
 * technology names plus a few NDEF and MIFARE properties, and another holds the tag ID in hex.
 * showTagDetails builds that list and binds it to the list view each time the layout is inflated,
 * both in onCreate and again on a configuration change. It also sets mIsPhone, which
 * getHeaderImageResId reads to pick the header picture for a phone or a tag.
 */
package com.lanretix.nfc.tag_reader.read;

import android.content.Intent;
import android.content.res.Configuration;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.widget.ListView;

import com.lanretix.nfc.tag_reader.BaseActivity;
import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.adapter.DoubleTextAdapter;
import com.lanretix.nfc.tag_reader.data.LabeledItem;
import com.lanretix.nfc.tag_reader.util.UriUtils;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class DetailsActivity extends BaseActivity{
	private ListView mListView;
	private List mList;
	private DoubleTextAdapter mAdapter;
	/**
	 * Set by showTagDetails: true when the tag reports no technologies, and left false when there
	 * is no tag at all.
	 */
	private Boolean mIsPhone = false;

	//********************************
	//Activity life cycle
	//********************************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_list_layout);
		mListView = ViewHelper.findListView(this, R.id.ListViewDetailsList);
		showTagDetails(getIntent());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The layout is inflated anew, so the list view is looked up again and the rows are
		// rebuilt from the same intent.
		setContentView(R.layout.details_list_layout);
		mListView = ViewHelper.findListView(this, R.id.ListViewDetailsList);
		showTagDetails(getIntent());
	}

	//********************************
	//Protected methods
	//********************************

	@Override
	protected int getHeaderImageResId(){
		if(mIsPhone){
			return R.drawable.title_reading_phone;
		}
		return R.drawable.title_reading_tag;
	}

	//********************************
	//Private methods
	//********************************
	private void showTagDetails(Intent intent) {
		// A fresh list is made on each call, so a rebuild never keeps rows from an earlier one.
		mList = new ArrayList();
		StringBuilder techListText;
		Tag tag = intent.getParcelableExtra(android.nfc.NfcAdapter.EXTRA_TAG);
		if(tag != null){
			techListText = new StringBuilder();
			if(tag.getTechList().length == 0){
				mIsPhone = true;//empty tag techlist is considered phone.

			}else{
				mIsPhone = false;
			}
			// An empty tech list gets one placeholder row and no ID row.
			if(tag.getTechList().length == 0){
				mList.add(new LabeledItem(getString(R.string.techlist), "no data"));	
			}else{
				for(String tech : tag.getTechList()){
					if(techListText.length() == 0){
						techListText.append(tech);
					}else{
						techListText.append("\n").append(tech);
					}
					// NfcF, and any listed technology without a branch below, adds only its class
					// name.
					if(!NfcF.class.getName().equals(tech)){
						if(Ndef.class.getName().equals(tech)){
							Ndef ndef = Ndef.get(tag);
							techListText.append("\n type:").append(ndef.getType());
							techListText.append("\n maxsize:").append(ndef.getMaxSize());
						}else if(NdefFormatable.class.getName().equals(tech)){
						}else if(NfcA.class.getName().equals(tech)){
						}else if(NfcB.class.getName().equals(tech)){
						}else if(NfcV.class.getName().equals(tech)){
						}else if(MifareClassic.class.getName().equals(tech)){
							MifareClassic mfc = MifareClassic.get(tag);
							// Example: techs NfcA then MifareClassic give the text
							// "android.nfc.tech.NfcA\nandroid.nfc.tech.MifareClassic\n type:0\n
							// size:1024" for a 1K classic card.
							techListText.append("\n type:").append(mfc.getType());
							techListText.append("\n size:").append(mfc.getSize());
						}else if(MifareUltralight.class.getName().equals(tech)){
							MifareUltralight ul = MifareUltralight.get(tag);
							techListText.append("\n type:").append(ul.getType());
						}
					}
				}
				mList.add(new LabeledItem(getString(R.string.techlist), techListText.toString()));

				String id = UriUtils.bytesToHex(tag.getId());
				StringBuilder tagInfoText = new StringBuilder("ID ");
				tagInfoText.append(id).append("\n");
				mList.add(new LabeledItem(getString(R.string.detaillist), tagInfoText.toString()));
			}
		}else{
			mList.add(new LabeledItem(getString(R.string.techlist), "no data"));			
		}
		mAdapter = new DoubleTextAdapter(this, mList);
		// Entries are multi-line and disabled, so the list is for reading only.
		mAdapter.setInfoSingleLine(false);
		mAdapter.setItemsEnabled(false);  
		mListView.setAdapter(mAdapter);

	}

}
