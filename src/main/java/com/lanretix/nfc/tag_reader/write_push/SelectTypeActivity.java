/*
 * Shows a list of data-type buttons for building an NFC tag payload, and launches the matching
 * editor screen for each one. Each button starts its editor for result with a fixed request code
 * from 1 to 11, and an OK result from any of those codes closes this selector. On each resume the
 * button backgrounds are reapplied. In share mode, push support is also checked on resume, with a
 * dialog (request 1) whose yes opens network settings and whose no closes the screen unless test
 * mode is on. A configuration change re-inflates the layout and rebinds the clicks and
 * backgrounds, because the old views are discarded.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.lanretix.nfc.tag_reader.DebugFlags;
import com.lanretix.nfc.tag_reader.NfcHelper;
import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.util.IntentLauncher;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

/**
 * NFCタグ書き込み データ種別選択クラス
 */
public class SelectTypeActivity extends PushBaseActivity implements View.OnClickListener {
	/**
	 * Beamが有効か確認し、無効なら設定を促すダイアログを表示
	 */
	private void checkBeamEnabled() {
		// When NDEF push is unsupported, alert id 1 is shown; its answers come back through
		// onDialogYes and onDialogNo under case 1.
		if (!NfcHelper.isNdefPushSupported(this)) {
			showAlert(1, R.string.msg_please_beam_setting_on);
		} else {
			// When push is supported, no alert is shown and dismissTagDialog from the base class
			// runs instead.
			dismissTagDialog();
		}
	}

	@Override
	protected void onResultOk(int requestCode, Intent data) {
		// Codes 1 to 11 are exactly the codes that onClick uses, so an editor finishing with OK
		// also closes this selector. A new button needs a code in this list, or its OK result will
		// leave the selector open.
		switch (requestCode) {
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 8 :
			case 9 :
			case 10 :
			case 11 :
				finish();
				break;
			// Other request codes, and every cancel, leave the selector open so the user can pick
			// again.
			default :
				break;
		}
	}

	@Override
	protected void onResultCanceled(int requestCode, Intent data) {
		// Nothing to do
	}

	@Override
	protected void onDialogYes(int requestId, int which) {
		// Request 1 is the Beam alert raised by checkBeamEnabled; no other dialog ids are handled
		// here.
		switch (requestId) {
			case 1 :
				IntentLauncher.openNetworkSettings(this);
				break;
			default :
				break;
		}
	}

	@Override
	protected void onDialogNo(int requestId, int which) {
		switch (requestId) {
			case 1 :
				// With DebugFlags.TEST_MODE set, declining leaves the screen usable; otherwise
				// declining closes the selector.
				if (!DebugFlags.TEST_MODE) {
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected Boolean isBackHandled() {
		// Back closes the selector directly, and returning true reports the press as handled.
		finish();
        return true;
	}

	@Override
	public void onClick(View view) {
		// 二重起動防止
		if (isStartPending()) {
			return;
		}

		// This runs before the switch, so a click on any view, even one not listed below, marks
		// ReaderState enabled.
		ReaderState.setEnabled(true);

		// The request codes do not follow the button order: Image uses 6, App 7, GPS 10 and Mail
		// 11. Only onResultOk depends on them, and it accepts the whole range 1 to 11.
		switch (view.getId()) {
			case R.id.ButtonText :
				startActivityForResult(new Intent(this, SetTextActivity.class), 1);
				break;

			case R.id.ButtonURL :
				startActivityForResult(new Intent(this, SetURLActivity.class), 2);
				break;

			case R.id.ButtonSmartPoster :
				startActivityForResult(new Intent(this, SetSmartPosterActivity.class), 3);
				break;

			case R.id.ButtonTelNo :
				startActivityForResult(new Intent(this, SetTELActivity.class), 4);
				break;

			case R.id.ButtonSms :
				startActivityForResult(new Intent(this, SetSMSActivity.class), 5);
				break;

			case R.id.ButtonApp :
				startActivityForResult(new Intent(this, SetStartAppActivity.class), 7);
				break;

			case R.id.ButtonAddressBook :
				startActivityForResult(new Intent(this, SetVCardActivity.class), 8);
				break;

			case R.id.ButtonCalendar :
				startActivityForResult(new Intent(this, SetVCalendarActivity.class), 9);
				break;

			case R.id.ButtonImage :
				startActivityForResult(new Intent(this, SetImageActivity.class), 6);
				break;

			case R.id.ButtonMail :
				startActivityForResult(new Intent(this, SetMailActivity.class), 11);
				break;

			case R.id.ButtonGPS :
				startActivityForResult(new Intent(this, SetGPSActivity.class), 10);
				break;

			default :
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-inflating replaces every view, so the click listeners and backgrounds from onCreate
		// and onResume must be applied again here.
		setContentView(R.layout.select_type_layout);
		// This list must match the one in onCreate, or some buttons will lose their click handling
		// after rotation.
		int buttonIds[] = {
				R.id.ButtonText,
				R.id.ButtonURL,
				R.id.ButtonSmartPoster,
				R.id.ButtonTelNo,
				R.id.ButtonSms,
				R.id.ButtonApp,
				R.id.ButtonAddressBook,
				R.id.ButtonCalendar,
				R.id.ButtonImage,
				R.id.ButtonGPS,
				R.id.ButtonMail
		};
		ViewHelper.bindClickAll(this, buttonIds, this);
		// These background calls repeat the ones in onResume on the fresh views.
		ViewHelper.setActivityBackground(this, R.id.ButtonText, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonURL, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonSmartPoster, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonTelNo, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonSms, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonApp, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonAddressBook, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonCalendar, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonImage, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonMail, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonGPS, R.drawable.effect_btn_list_black);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate binds only the clicks; the backgrounds come from onResume, which always follows
		// onCreate.
		setContentView(R.layout.select_type_layout);
		int buttonIds[] = {
				R.id.ButtonText,
				R.id.ButtonURL,
				R.id.ButtonSmartPoster,
				R.id.ButtonTelNo,
				R.id.ButtonSms,
				R.id.ButtonApp,
				R.id.ButtonAddressBook,
				R.id.ButtonCalendar,
				R.id.ButtonImage,
				R.id.ButtonGPS,
				R.id.ButtonMail
		};
		ViewHelper.bindClickAll(this, buttonIds, this);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Adds a help item with item id 3 and the platform help icon; the value of the final
		// superclass call decides whether the menu is displayed.
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.title_help)).setIcon(
			android.R.drawable.ic_menu_help);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The backgrounds are set on every resume, so they are in place when the screen returns
		// from an editor.
		ViewHelper.setActivityBackground(this, R.id.ButtonText, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonURL, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonSmartPoster, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonTelNo, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonSms, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonApp, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonAddressBook, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonCalendar, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonImage, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonMail, R.drawable.effect_btn_list_black);
		ViewHelper.setActivityBackground(this, R.id.ButtonGPS, R.drawable.effect_btn_list_black);
		// The Beam check runs only in share mode, which is the only mode that uses Beam.
		if (prefs.isShareMode()) {
			checkBeamEnabled();
		}
	}
}
