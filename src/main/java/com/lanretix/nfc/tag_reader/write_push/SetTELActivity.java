/*
 * Collects a phone number, typed or picked from TelListActivity, and hands a telephone URI record
 * to the push screen. Request 1 fills the number field, and request 2 is the push screen, whose OK
 * result finishes this screen.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.UriComposer;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

/**
 * Every alert shown here is about the number, so dismissing one returns focus to the number field.
 */
public class SetTELActivity extends PushBaseActivity implements View.OnClickListener {

	@Override
	protected void onResultOk(int requestCode, Intent data) {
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
	protected void onDialogOk(int dialogId, int buttonWhich) {
		// This runs for any dialog id and button, because this screen raises only the empty-number
		// alert.
		ViewHelper.focusView(this, R.id.EditTextTelNo);
	}

	@Override
	protected void onResultCanceled(int requestCode, Intent data) {
		// 何もしない
	}

	@Override
	protected Boolean isBackHandled() {
        finishWithCancel();
        return true;
	}

	@Override
	public void onClick(View view) {
		// キーボードを閉じる
		ViewHelper.hideKeyboard(this, view);
		// 書込待ちの場合処理無効とする
		if ( isStartPending() ) {
			return;
		}
		switch ( view.getId() ) {

		// 次へボタン
        case R.id.ButtonNext:
        	// Only emptiness is checked. The raw number goes to UriComposer with prefix_tel and is
        	// also used as the display text under record kind 5. For example, "0901" produces a
        	// URI built from prefix_tel and "0901", with the label "0901".
        	if (ViewHelper.getEditText(this, R.id.EditTextTelNo).isEmpty()) {
        		// 正しい入力がされていない場合
        		showAlert(0, R.string.hint_tel_no);
        	} else {
            	// レコードをセット
            	ReaderState.setData(5,
            			new UriComposer(ViewHelper.getEditText(this, R.id.EditTextTelNo),
            					getString(R.string.prefix_tel), true),
    					ViewHelper.getEditText(this, R.id.EditTextTelNo));
            	// アクティビティ起動
            	startPushActivity(2);
        	}
        	break;

        // 一覧ボタン
        case R.id.ButtonDeviceTelNo:
        	// The picked number returns through onResultOk case 1 under the key_tel extra.
        	startActivityForResult(
        			new Intent(this, TelListActivity.class), 1);
        	break;

        default:
            break;

        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// setContentView creates new views, so both buttons must be bound again.
		super.onConfigurationChanged(newConfig);
		// 画面構成の設定
		setContentView(R.layout.set_tel_layout);
		// クリックリスナーの設定
		ViewHelper.bindClickAll(this,
				new int[] { R.id.ButtonDeviceTelNo, R.id.ButtonNext }, this);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The soft-input adjustment is applied only at creation, not on configuration changes.
		super.onCreate(savedInstanceState);
		// 画面構成の設定
		setContentView(R.layout.set_tel_layout);
		// ソフトキーボードの処理を調整
		ViewHelper.setSoftInputAdjust(this);
		// クリックリスナーの設定
		ViewHelper.bindClickAll(this,
				new int[] { R.id.ButtonDeviceTelNo, R.id.ButtonNext }, this);
	}

}
