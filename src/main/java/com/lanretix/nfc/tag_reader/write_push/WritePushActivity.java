/*
 * Confirms a write to a tag of the content composed in ReaderState. It shows the data size and
 * content type, sets the write-in-progress flag, resets the shared read-only choice and runs the
 * size check. Checking the read-only box opens alert 1, where Yes keeps the choice and No unchecks
 * the box and clears it. Back, dialog OK and onDestroy all clear ReaderState, and the first two
 * also finish with cancel. A configuration change rebuilds the layout and restores the box from
 * the shared choice.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.data.typedata.TypeData;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.text.NumberFormat;

public class WritePushActivity extends PushBaseActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Reassigned whenever the layout is inflated, in onCreate and onConfigurationChanged.
	 */
	private CheckBox readOnlyBox;
	
	private void showContentType() {
		// ReaderState.getType() is used as the list type for the header and the icons.
		int listType = ReaderState.getType();
		ViewHelper.setActivityLayoutTag(this,R.id.SelectListTextLayoutTag,
				TypeData.listTextOfType(this,listType));
		ViewHelper.setActivityImageResource(this,R.id.ImageViewContentTypeIcon,
				TypeData.iconOfType(listType));
		ViewHelper.setActivityImageResource(this,R.id.ImageViewContentText,
				TypeData.listImageOfType(listType));
		return;
	}

	@Override
	protected void onDialogOk(int id, int which) {
		// Runs for any dialog id, so acknowledging an alert such as the size warning from
		// checkDataSize drops the content and closes the screen.
		ReaderState.clear();
		finishWithCancel();
	}

	@Override
	protected void onDialogYes(int id, int which) {
		// Only alert 1, the read-only question opened from onCheckedChanged, records a choice.
		if (id == 1) {
			setReadOnlyChosen(true);
		}
	}

	@Override
	protected void onDialogNo(int id, int which) {
		if (id == 1) {
			// Unchecking fires onCheckedChanged again with false, which also clears the choice.
			readOnlyBox.setChecked(false);
			setReadOnlyChosen(false);
		}
	}
	
	@Override
	protected Boolean isBackHandled() {
		ReaderState.clear();
		finishWithCancel();
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.CheckBoxReadOnly:
				if (isChecked) {
					// The choice is stored only after Yes; until then the box shows checked while
					// the shared flag stays false.
					showAlert(1,
							R.string.msg_write_make_read_only_alert);
				} else {
					setReadOnlyChosen(false);
				}
				break;
		}
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.write_push_list_layout);
		readOnlyBox = (CheckBox)findViewById(R.id.CheckBoxReadOnly);
		// Set to the pending read-only choice before the listener is attached, so this fires no
		// callback.
		readOnlyBox.setChecked(isReadOnlyChosen());
		readOnlyBox.setOnCheckedChangeListener(this);
		NumberFormat numberFormat = NumberFormat.getInstance();
		ViewHelper.setActivityText(this,R.id.TextViewWriteConfirm,
			new StringBuilder(getString(R.string.msg_write_ready))
			.append("\n")
			.append(numberFormat.format(ReaderState.getComposerCount()))
			.append(getString(R.string.msg_write_size_postfix)).toString());
		showContentType();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_push_list_layout);
		readOnlyBox = (CheckBox)findViewById(R.id.CheckBoxReadOnly);
		// Unchecked before the listener is attached, so no alert opens.
		readOnlyBox.setChecked(false);
		readOnlyBox.setOnCheckedChangeListener(this);
		// With nothing composed, the screen closes at once and the flags below stay untouched.
		if (ReaderState.getComposer() == null) {
			finish();
		} else {
			NumberFormat numberFormat = NumberFormat.getInstance();
			ViewHelper.setActivityText(this,R.id.TextViewWriteConfirm,
				new StringBuilder(getString(R.string.msg_write_ready))
				.append("\n")
				.append(numberFormat.format(ReaderState.getComposerCount()))
				.append(getString(R.string.msg_write_size_postfix)).toString());
			showContentType();
			// Records that a tag write is under way (the WriteCard flag); the share mode stays as it is.
			prefs.setWriteCard(true);
			// Clears any read-only choice left over from an earlier write.
			setReadOnlyChosen(false);
			// When the data is too large, checkDataSize has already shown the alert, and its OK
			// then clears ReaderState and finishes with cancel.
			if (!checkDataSize()) {
				return;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// ReaderState is reached through static methods, so clearing it here drops the composed
		// content for the whole app.
		ReaderState.clear();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		return;
	}

	@Override
	protected int getHelperAction() {
		return 1;
	}
}
