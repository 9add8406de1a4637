/*
 * Collects a phone number and a message body, turns them into an absolute URI record and hands it
 * to the push screen. onResultOk handles two request codes. Code 1 comes back from TelListActivity
 * and fills the number field. Code 2 is the value passed to startPushActivity, and its OK result
 * closes this screen with OK. While isStartPending reports a pending write, clicks only hide the
 * keyboard and do nothing else.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.AbsoluteUriComposer;
import com.lanretix.nfc.tag_reader.util.UriUtils;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

/**
 * ショートメッセージ設定アクティビティクラスです。<br>
 */
public class SetSMSActivity extends PushBaseActivity implements View.OnClickListener {

	@Override
	protected void onResultOk(int requestCode, Intent data) {
		// The request codes are the ones used in onClick: 1 for the phone list and 2 for the push
		// activity.
		switch (requestCode) {
		case 1:
			// 電話番号選択
			ViewHelper.setEditText(this, R.id.EditTextTelNo,
					data.getStringExtra(getString(R.string.key_tel)));
			break;

		case 2:
			// 終了
			finishWithOk();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResultCanceled(int requestCode, Intent data) {
		// 何もしない
	}

	@Override
	protected Boolean isBackHandled() {
        // Back always cancels this screen, and returning true tells the base class the key was
        // consumed.
        finishWithCancel();
        return true;
	}

    @Override
    protected Boolean isEnterHandled() {
        // Returning true reports the Enter key as consumed, so the base class does no further
        // default handling for it.
        return true;
    }

	/**
	 * クリックリスナメソッドです。<br>
	 */
	@Override
	public void onClick(View view) {
		// キーボードを閉じる
		ViewHelper.hideKeyboard(this, view);
		// 書込待ちの場合処理無効とする
		if ( isStartPending() ) {
			return;
		}
		String telNo;
		String message;
		switch ( view.getId() ) {

		// 次へボタン
        case R.id.ButtonNext:
        	telNo = ViewHelper.getEditText(this, R.id.EditTextTelNo);
        	message = ViewHelper.getEditText(this, R.id.EditTextMessage);
        	// The number is checked before the message, so when both are empty only the number
        	// alert is shown and the number field gets focus.
        	if ( telNo.isEmpty() ) {
        		// 電話番号が空の場合
        		showAlert(0, R.string.hint_tel_no);
        		ViewHelper.focusView(this, R.id.EditTextTelNo);
        	} else if ( message.isEmpty() ) {
        		// メッセージが空の場合
        		showAlert(0, R.string.hint_message);
        		ViewHelper.focusView(this, R.id.EditTextMessage);
        	} else {
        		// OKの場合、レコード作成し、アクティビティを起動する
            	ReaderState.setData(2,
        				new AbsoluteUriComposer(
        						getString(R.string.prefix_sms) + telNo
        						+ getString(R.string.prefix_sms_body) + UriUtils.urlEncode(message)),
        				getString(R.string.prefix_sms) + telNo
        						+ getString(R.string.prefix_sms_body) + message
	        			);
            	// The composer above gets the message URL-encoded, while the display text keeps it
            	// raw. For number "0901" and message "hi there", the record holds prefix_sms +
            	// "0901" + prefix_sms_body + urlEncode("hi there"), and the label shows "hi there"
            	// unchanged.
            	startPushActivity(2);
        	}
        	break;

        // 電話番号選択ボタン
        case R.id.ButtonDeviceTelNo:
        	// The picked number returns through onResultOk case 1 under the key_tel extra.
        	Intent i = new Intent(this, TelListActivity.class);
        	startActivityForResult(i, 1);
        	break;

        default:
            break;

        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// setContentView creates new views, so the click listeners have to be bound again here.
		super.onConfigurationChanged(newConfig);
		// 画面構成の設定
		setContentView(R.layout.set_sms_layout);
		// クリックリスナーの設定
		ViewHelper.bindClickAll(this,
				new int[] { R.id.ButtonDeviceTelNo, R.id.ButtonNext }, this);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Button bindings match onConfigurationChanged, and the soft-input adjustment is applied
		// only here.
		super.onCreate(savedInstanceState);
		// 画面構成の設定
		setContentView(R.layout.set_sms_layout);
		// ソフトキーボードの処理を調整
		ViewHelper.setSoftInputAdjust(this);
		// クリックリスナーの設定
		ViewHelper.bindClickAll(this,
				new int[] { R.id.ButtonDeviceTelNo, R.id.ButtonNext }, this);
	}

}
