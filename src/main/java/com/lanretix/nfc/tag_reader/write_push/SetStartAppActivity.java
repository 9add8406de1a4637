/*
 * Lets the user pick an installed application and builds an external-type record that names its
 * package and class plus an editable URL. AppListActivity returns the package, class, label and
 * icon resource id as request 1; these fill the fields, the name label, the URL field and the icon
 * view. Next calls UriUtils.buildAppUri and stores the result in ReaderState. It then calls
 * startPushActivity(2), whose OK result finishes this screen with OK.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.ExternalTypeComposer;
import com.lanretix.nfc.tag_reader.util.UriUtils;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

/**
 * アプリ起動レコード設定アクティビティクラスです。<br>
 */
public class SetStartAppActivity extends PushBaseActivity implements View.OnClickListener {

	/**
	 * Set only by picker result 1. Next refuses to continue while this or className is null.
	 */
	private String packageName = null;
	private String className = null;
	/**
	 * Used both as the on-screen name and as the display text stored with the record.
	 */
	private String appName = null;
	/**
	 * A resource id that belongs to the picked package, not to this app, so it can only be
	 * resolved through that package's resources.
	 */
	private int iconResId = 0;

	@Override
	protected void onResultOk(int requestCode, Intent data) {
		switch (requestCode) {
		case 1:
			// アプリケーション選択
			packageName = data.getStringExtra(getString(R.string.key_package_name));
			className = data.getStringExtra(getString(R.string.key_class_name));
			appName = data.getStringExtra(getString(R.string.key_app_name));
			ViewHelper.setActivityText(this, R.id.TextViewApplication, appName);
			// The URL field is pre-filled with addr_play_detail followed by the package name. The
			// user may edit it before Next passes it to buildAppUri.
			ViewHelper.setEditText(this, R.id.EditTextUrl,
					getString(R.string.addr_play_detail) + packageName);

			try {
				if (getString(R.string.key_package_name) != null) {
			        // A restricted context for the picked package gives access to that package's
			        // Resources, where iconResId is defined.
			        Context ctx = createPackageContext(data.getStringExtra(getString(R.string.key_package_name)), Context.CONTEXT_RESTRICTED);
			        Resources res = ctx.getResources();
					ImageView iconImage = (ImageView) this.findViewById(R.id.ImageViewApp);
					iconResId = data.getIntExtra(this.getString(R.string.key_res_id), 0);
					iconImage.setImageDrawable(res.getDrawable(iconResId));
				}
			} catch (PackageManager.NameNotFoundException e) {
				// If the package cannot be found, the icon is left unchanged; the name and URL set
				// above remain in place.
				break;
			}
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
        finishWithCancel();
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
		switch ( view.getId() ) {

		// 次へボタン
        case R.id.ButtonNext:
        	// A missing package and a missing class show the same alert.
        	if (packageName == null) {
        		showAlert(0, R.string.msg_please_select_application);
        	} else if (className == null) {
        		showAlert(0, R.string.msg_please_select_application);
        	} else {
            	String url = ViewHelper.getEditText(this, R.id.EditTextUrl);
            	String uri = UriUtils.buildAppUri(packageName, className, url);
            	// 12 is the record kind, and the app name is the display text. For example,
            	// package "p", class "c" and URL "u" give buildAppUri("p", "c", "u") as the
            	// composer's URI.
            	ReaderState.setData(12,
        				new ExternalTypeComposer(uri),
        			appName);
                startPushActivity(2);
        	}
        	break;

        // アプリケーション選択ボタン
        case R.id.ButtonDeviceApp:
            // The result is handled by onResultOk case 1.
            startActivityForResult(
            		new Intent(this, AppListActivity.class), 1);
            break;

        default:
            break;

        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The new views do not get the picked name, URL or icon back from this method; only the
		// listeners are bound again.
		super.onConfigurationChanged(newConfig);
		// 画面構成の設定
		setContentView(R.layout.set_start_app_out_layout);
		// クリックリスナーの設定
		ViewHelper.bindClickAll(this,
				new int[] { R.id.ButtonDeviceApp, R.id.ButtonNext }, this);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The same two buttons are bound as in onConfigurationChanged.
		super.onCreate(savedInstanceState);
		// 画面構成の設定
		setContentView(R.layout.set_start_app_out_layout);
		// ソフトキーボードの処理を調整
		ViewHelper.setSoftInputAdjust(this);
		// クリックリスナーの設定
		ViewHelper.bindClickAll(this,
				new int[] { R.id.ButtonDeviceApp, R.id.ButtonNext }, this);
	}

}
