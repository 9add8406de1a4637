/*
 * Collects a URL, typed or picked from UrlListActivity, and hands a URI record to the push screen.
 * Request 1 fills the field, and request 2 is the push screen, whose OK result closes this screen
 * with OK.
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
 * URL設定アクティビティクラスです。<br>
 */
public class SetURLActivity extends PushBaseActivity implements View.OnClickListener {

	@Override
	protected void onResultOk(int requestCode, Intent data) {
		// Codes 1 and 2 match the startActivityForResult and startPushActivity calls in onClick.
		switch (requestCode) {
		case 1:
			// URL選択
			ViewHelper.setEditText(this, R.id.EditTextUrl,
					data.getStringExtra(getString(R.string.key_url)));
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
		// The only alert here is for an empty URL, so dismissing it focuses the URL field.
		ViewHelper.focusView(this, R.id.EditTextUrl);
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

        	// 正しい入力がされていない場合
        	if (ViewHelper.getEditText(this, R.id.EditTextUrl).isEmpty()) {
        		// URLが未入力の場合
        		showAlert(0, R.string.hint_url);
        	} else {
                // 入力したレコードを保持
                String url = ViewHelper.getEditText(this, R.id.EditTextUrl);
        		// The URL is passed with a null prefix and stored as typed. It is both the record
        		// content and the display text, under record kind 3.
        		ReaderState.setData(3,
        				new UriComposer(url, null, true), url);
        		// アクティビティ起動
        		startPushActivity(2);
        	}
        	break;

        // URL一覧ボタン
        case R.id.ButtonDeviceUrl:
        	// The picked URL returns through onResultOk case 1 under the key_url extra.
        	startActivityForResult(
        			new Intent(this, UrlListActivity.class), 1);
        	break;

        // Any other view id falls through with no action.
        default:
        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// setContentView creates new views, so both buttons must be bound again.
		super.onConfigurationChanged(newConfig);
		// 画面構成の設定
		setContentView(R.layout.set_url_layout);
		// クリックリスナーの設定
		ViewHelper.bindClickAll(this, new int[] { R.id.ButtonDeviceUrl, R.id.ButtonNext }, this);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The soft-input adjustment is applied only at creation, not on configuration changes.
		super.onCreate(savedInstanceState);
		// 画面構成の設定
		setContentView(R.layout.set_url_layout);
		// ソフトキーボードの処理を調整
		ViewHelper.setSoftInputAdjust(this);
		// クリックリスナーの設定
		ViewHelper.bindClickAll(this, new int[] { R.id.ButtonDeviceUrl, R.id.ButtonNext }, this);
	}

}
