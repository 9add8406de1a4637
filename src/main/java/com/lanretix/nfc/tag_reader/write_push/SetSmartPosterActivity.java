/*
 * Builds a Smart Poster record from a URI plus an optional title, an optional icon image and an
 * optional action, then hands it to the push screen. Three picker activities feed the form:
 * request 1 returns a picture path, 2 returns a URL and 3 returns a phone number. The picked path
 * and its thumbnail bitmap are the only state kept between calls. Next reads the image bytes and
 * assembles a SmartPosterComposer, then calls startPushActivity(4). When request 4 comes back OK,
 * the thumbnail is recycled and the screen finishes. The thumbnail is also recycled on Clear and
 * in onDestroy.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioGroup;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.ActionType;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.RecordType;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.SmartPosterComposer;
import com.lanretix.nfc.tag_reader.util.MediaFileUtils;
import com.lanretix.nfc.tag_reader.util.UriUtils;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.util.Locale;

/**
 * スマートポスター設定アクティビティクラスです。<br>
 */
public class SetSmartPosterActivity extends PushBaseActivity implements View.OnClickListener {

	/**
	 * A null value means no icon. It is set by picker result 1 and reset to null when the type is
	 * unknown, the thumbnail fails to load, or Clear is pressed. Next embeds the icon only when
	 * this is non-null.
	 */
	private String pickedPath = null;
	/**
	 * The thumbnail currently shown. Every release checks isRecycled and then sets the field to
	 * null, so it is never recycled twice.
	 */
	private Bitmap pickedBitmap = null;

	@Override
	protected void onResultOk(int requestCode, Intent data) {
		switch (requestCode) {
		case 1:
			// 画像選択
			pickedPath = data.getStringExtra(getString(R.string.key_picture));
			showPickedImage();
			break;

		case 2:
			// URL選択
			ViewHelper.setEditText(this, R.id.EditTextUri,
					data.getStringExtra(getString(R.string.key_url)));
			break;

		// The phone number is written into the URI field with prefix_tel in front, so the poster's
		// URI becomes a telephone URI rather than a bare number.
		case 3:
			// 電話番号選択
			ViewHelper.setEditText(this, R.id.EditTextUri, getString(R.string.prefix_tel)
					+ data.getStringExtra(getString(R.string.key_tel)));
			break;

		case 4:
			// 終了
			if (pickedBitmap != null && !pickedBitmap.isRecycled()) {
				pickedBitmap.recycle();
				pickedBitmap = null;
			}
			finishWithOk();
			break;

		default:
			break;
		}
	}

    @Override
    protected void onDialogOk(int dialogId, int buttonWhich) {
        // Every alert on this screen moves focus to the URI field when dismissed, including the
        // icon errors.
        ViewHelper.focusView(this, R.id.EditTextUri);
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

	/**
	 * 選択された画像ファイルを読み込んで表示します。
	 */
	private void showPickedImage() {
		// The file extension of the picked path selects the icon record type. An unrecognized type
		// drops the pick and shows the error.
		RecordType type = UriUtils.parseRecordType(UriUtils.substringAfterLast(pickedPath, "."));
		if (type == RecordType.RECORD_TYPE_UNKNOWN) {
			pickedPath = null;
			showFileSelectError();
		} else {
			// 画像表示
			pickedBitmap = MediaFileUtils.getThumbnail(this, pickedPath, MediaStore.Images.Thumbnails.MINI_KIND);
			// A failed thumbnail load is treated like an unknown type: the path is cleared so Next
			// will not try to embed the file.
			if (pickedBitmap != null) {
				ViewHelper.showActivityBitmap(this, R.id.ImageViewSPIcon, pickedBitmap);
				ViewHelper.setActivityText(this, R.id.TextViewFileName,
						UriUtils.substringAfterLast(pickedPath, "/"));
			} else {
				pickedPath = null;
				showFileSelectError();
			}
		}
	}

	/**
	 * ファイル選択エラーを表示します。
	 */
	private void showFileSelectError() {
		showAlert(0, R.string.msg_file_select_err);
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
		switch ( view.getId() ) {

		// クリアボタン
        case R.id.ButtonClear:
			// 選択画像をクリア
			ViewHelper.setActivityImageResource(this,
					R.id.ImageViewSPIcon, R.drawable.noimage);
			pickedPath = null;
			ViewHelper.setActivityText(this,
					R.id.TextViewFileName, getString(R.string.msg_no_image));
			// Recycling releases the pixel memory now instead of waiting for the next pick or for
			// onDestroy.
			if (pickedBitmap != null && !pickedBitmap.isRecycled()) {
				pickedBitmap.recycle();
				pickedBitmap = null;
			}
			break;

			// アイコン選択ボタン
        case R.id.ButtonDeviceIcon:
            // Request codes 1, 2 and 3 here match the cases in onResultOk.
            startActivityForResult(
            		new Intent(this, PictureListActivity.class), 1);
			break;

		// URL選択ボタン
        case R.id.ButtonDeviceUrl:
        	startActivityForResult(
        			new Intent(this, UrlListActivity.class), 2);
        	break;

        // 電話番号選択ボタン
        case R.id.ButtonDeviceTelNo:
        	startActivityForResult(
        			new Intent(this, TelListActivity.class), 3);
        	break;

        // 次へボタン
        case R.id.ButtonNext:
        	String uri = ViewHelper.getEditText(this, R.id.EditTextUri);

        	// Only emptiness is checked; the text is passed to setUri unchanged.
        	if ( uri.isEmpty() ) {
        		// URIが空の場合
        		showAlert(0, R.string.hint_uri);
        	} else {
        		// URIが入力されている場合
        		SmartPosterComposer composer = new SmartPosterComposer();
        		RadioGroup group = (RadioGroup) findViewById(R.id.RadioGroupActionType);

        		// 与えられたファイルと拡張子からレコードタイプを決める
        		if ( pickedPath != null ) {
        			// アイコン選択された場合
        			try {
        				// A null result is reported as a file that is too large. Because break
        				// exits the switch on the view id, no record is created.
        				byte[] data = MediaFileUtils.readFileBytes(this, pickedPath);
        				if ( data == null ) {
        					showAlert(0, R.string.msg_filesize_over);
        					break;
        				}
        				// The icon type is taken again from the extension, the same rule
        				// showPickedImage applied when the file was picked.
        				composer.setIcon(UriUtils.parseRecordType(UriUtils.substringAfterLast(pickedPath, ".")),
        						data);
        			} catch ( Exception e ) {
        				// Any failure while reading the file or setting the icon aborts Next with
        				// an alert, and nothing is stored.
        				showAlert(0, R.string.msg_create_composer_fail);
        				break;
        			}
        		}

        		// タイトルがある場合
        		if (!ViewHelper.getEditText(this,
        				R.id.EditTextTitle).isEmpty()) {
                    // The title is tagged with the device's default language code, for example
                    // "ja", so it follows the system setting.
                    String currentLang = Locale.getDefault().getLanguage();
        			composer.setTitle(
        					ViewHelper.getEditText(this, R.id.EditTextTitle),
        					currentLang,
        					true);
        		}

        		// URIをセット
        		composer.setUri(ViewHelper.getEditText(this, R.id.EditTextUri), null, true);

				// NdefParser.ActionTypeを設定 デフォルトは未設定
				switch (group.getCheckedRadioButtonId()) {
				// If no radio button is checked, no case matches and setAction is never called.
				case R.id.RadioButtonNone:
					composer.setAction(ActionType.ACTION_TYPE_NONE);
					break;
				case R.id.RadioButtonDoTheAction:
					composer.setAction(ActionType.ACTION_TYPE_DO_THE_ACTION);
					break;
				case R.id.RadioButtonSaveForLater:
					composer.setAction(ActionType.ACTION_TYPE_SAVE_FOR_LATER);
					break;
				case R.id.RadioButtonOpenForEditing:
					composer.setAction(ActionType.ACTION_TYPE_OPEN_FOR_EDITING);
					break;
				}
				// The display label is the title and the URI joined by one space, for example
				// "Shop abc". With an empty title the label is just "abc".
				StringBuilder sb = new StringBuilder();
				sb.append(ViewHelper.getEditText(this, R.id.EditTextTitle));
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(ViewHelper.getEditText(this, R.id.EditTextUri));

        		// 9 is the record kind given to ReaderState. The value 4 passed to
        		// startPushActivity matches the finishing case in onResultOk.
        		ReaderState.setData(9, composer, sb.toString());
        		// アクティビティ起動
        		startPushActivity(4);

        	}
        	break;

        default:
            break;
        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The views are recreated, so all five buttons are bound again. The image view is not
		// refilled here from pickedBitmap.
		super.onConfigurationChanged(newConfig);
		// 画面構成の設定
		setContentView(R.layout.set_smart_poster_layout);
		// クリックリスナーの設定
		ViewHelper.bindClickAll(this,
				new int[] {
						R.id.ButtonDeviceUrl,
						R.id.ButtonDeviceTelNo,
						R.id.ButtonDeviceIcon,
						R.id.ButtonNext,
						R.id.ButtonClear
				}, this);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The same five buttons are bound as in onConfigurationChanged.
		super.onCreate(savedInstanceState);
		// 画面構成の設定
		setContentView(R.layout.set_smart_poster_layout);
		// ソフトキーボードの処理を調整
		ViewHelper.setSoftInputAdjust(this);
		// クリックリスナーの設定
		ViewHelper.bindClickAll(this,
				new int[] {
						R.id.ButtonDeviceUrl,
						R.id.ButtonDeviceTelNo,
						R.id.ButtonDeviceIcon,
						R.id.ButtonNext,
						R.id.ButtonClear
				}, this);
	}

	/**
	 * Recycling happens before super.onDestroy, so the bitmap is released even if the screen ends
	 * without the OK result.
	 */
	@Override
	protected void onDestroy() {
		// ビットマップを破棄
		if (pickedBitmap != null && !pickedBitmap.isRecycled()) {
			pickedBitmap.recycle();
			pickedBitmap = null;
		}
		super.onDestroy();
	}

}
