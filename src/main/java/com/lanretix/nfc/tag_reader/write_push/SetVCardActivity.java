package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.adapter.CheckableListAdapter;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.RecordType;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.MediaComposer;
import com.lanretix.nfc.tag_reader.util.MediaFileUtils;
import com.lanretix.nfc.tag_reader.util.UriUtils;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lists contacts with checkboxes. Next exports the checked ones as vCard data and opens the push
 * screen, or the file push screen when the data is too large for a Beam message.
 */
public class SetVCardActivity extends PushBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	ListView listView = null;
	CheckableListAdapter adapter = null;
	/** Lookup keys, index-aligned with the list rows. */
	String[] contactIds = null;
	ContactListLoadTask loadTask = null;

	/**
	 * Keeps the started task in loadTask so that onPause and onDestroy can cancel it.
	 */
	private void startLoad() {
		loadTask = new ContactListLoadTask(this,this);
		loadTask.execute(new Void[0]);
	}

	/**
	 * Appends the contacts provider's vCard export of one lookup key to out.
	 */
	private void exportVCard(String lookupKey, ByteArrayOutputStream out) throws IOException {
		InputStream is = getContentResolver().openInputStream(
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey));
		try {
			byte[] buff = new byte[1024];
			int len;
			while ((len = is.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
		} finally {
			is.close();
		}
	}

	/**
	 * Saves the vCard data as a .vcf file in the save folder and pushes that file by URI.
	 */
	private void pushVCardFile(byte[] vcardData, String names) {
		String path = UriUtils.getSaveFolderPath(this);
		String fileName = UriUtils.buildTimestampName(System.currentTimeMillis(), ".vcf");
		if (!MediaFileUtils.writeFile(path, fileName, vcardData)) {
			showAlert(0, MediaFileUtils.getStorageStateMessage());
			return;
		}
		// No composer here: UriPushActivity pushes the file, and the names label the history row.
		ReaderState.setData(10, null, names);
		ReaderState.setPushUris(new Uri[] {
				Uri.fromFile(new File(path, fileName))
		});
		startUriPushActivity(1);
	}

	@Override
	protected void onResultOk(int requestCode, Intent data) {
		switch (requestCode) {
		// Back from the push screen (either kind)
		case 1:
			finishWithOk();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResultCanceled(int requestCode, Intent data) {
		// Nothing to do
	}

	@Override
	protected Boolean isBackHandled() {
		finishWithCancel();
		return true;
	}

	@Override
	public void onClick(View view) {
		// Ignored while a launch is pending
		if (isStartPending()) {
			return;
		}

		switch (view.getId()) {
		case R.id.ButtonNext:
			boolean[] checked = CheckableListAdapter.getCheckedStates();
			ByteArrayOutputStream vcards = new ByteArrayOutputStream();
			StringBuilder names = new StringBuilder();
			try {
				for (int i = 0; i < checked.length; i++) {
					if (checked[i]) {
						exportVCard(contactIds[i], vcards);
						if (names.length() > 0) {
							names.append(", ");
						}
						names.append((String) adapter.getItem(i));
					}
				}
				// Nothing checked: Next does nothing.
				if (names.length() == 0) {
					return;
				}
				ReaderState.setData(10,
						new MediaComposer(RecordType.RECORD_TYPE_VCARD, vcards.toByteArray()),
						names.toString());
				// Data over select_max_filesize goes by file push while sharing; a tag write
				// leaves the size check to the write screen.
				if (isBeamAllowed(false)) {
					pushVCardFile(vcards.toByteArray(), names.toString());
				} else {
					startPushActivity(1);
				}
			} catch (Exception e) {
				showAlert(0, R.string.msg_create_composer_fail);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A row shows its contact's vCard.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ByteArrayOutputStream vcard = new ByteArrayOutputStream();
		try {
			exportVCard(contactIds[position], vcard);
		} catch (IOException e) {
			showAlert(0, R.string.msg_create_composer_fail);
			return;
		}
		startActivity(new Intent(this, VObjectDetailsActivity.class)
				.putExtra(getString(R.string.key_type), 10)
				.putExtra(getString(R.string.key_vobject), vcard.toString()));
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.set_vcard_layout);
		listView = (ListView) findViewById(R.id.ListViewContacts);
		listView.setOnItemClickListener(this);
		// The layout is inflated again, so the list is reloaded and the checks are cleared.
		startLoad();
		ViewHelper.bindButtonClick(this, R.id.ButtonNext, this);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_vcard_layout);
		listView = (ListView) findViewById(R.id.ListViewContacts);
		listView.setOnItemClickListener(this);
		startLoad();
		ViewHelper.bindButtonClick(this, R.id.ButtonNext, this);
	}

	@Override
	protected void onDestroy() {
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = null;

		listView = null;
		adapter = null;
		contactIds = null;

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing loadTask after cancelling lets onResume start a fresh load.
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when no adapter exists and no load is running.
		if (adapter == null && loadTask == null)
			startLoad();
	}
}
