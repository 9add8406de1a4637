/*
 * Takes free text from one field and hands a text record, tagged with the device language, to the
 * push screen. Next is the only button. startPushActivity(1) uses the same code that onResultOk
 * treats as finished, so an OK result closes this screen with OK.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.TextComposer;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.util.Locale;

/**
 * テキスト設定アクティビティクラスです。<br>
 */
public class SetTextActivity extends PushBaseActivity implements View.OnClickListener {

	@Override
	protected void onResultOk(int requestCode, Intent data) {
		// Only code 1 is expected, because it is the one value passed to startPushActivity here.
		switch (requestCode) {
		case 1:
			// 終了
			finishWithOk();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDialogOk(int dialogId, int buttonWhich) {
		// Dismissing the empty-text alert returns focus to the text field.
		ViewHelper.focusView(this, R.id.EditTextText);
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

        	// Only empty input is rejected; whitespace-only text passes this check.
        	if (ViewHelper.getEditText(this, R.id.EditTextText).isEmpty()) {
        		// テキストが未入力の場合
        		showAlert(0, R.string.hint_text);
        	} else {
        		ViewHelper.hideKeyboard(this, view);
        		// テキストが入力されている場合
        		String textData = ViewHelper.getEditText(this, R.id.EditTextText);
        		// The language code of the default locale, for example "en", is passed as the
        		// second TextComposer argument.
        		String typeId = Locale.getDefault().getLanguage();
        		// 1 is the record kind. The same text serves as both the record content and the
        		// display label.
        		ReaderState.setData(1,
    					new TextComposer(textData, typeId, true), textData);
        		startPushActivity(1);
        	}
        	break;

        default:
            break;
        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the Next button exists on this layout, so a single binding is enough.
		super.onConfigurationChanged(newConfig);
		// 画面構成の設定
		setContentView(R.layout.set_text_layout);
		// クリックリスナーの設定
		ViewHelper.bindButtonClick(this, R.id.ButtonNext, this);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout and binding match onConfigurationChanged, plus the soft-input adjustment.
		super.onCreate(savedInstanceState);
		// 画面構成の設定
		setContentView(R.layout.set_text_layout);
		// ソフトキーボードの処理を調整
		ViewHelper.setSoftInputAdjust(this);
		// クリックリスナーの設定
		ViewHelper.bindButtonClick(this, R.id.ButtonNext, this);
	}

}
