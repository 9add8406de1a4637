/*
 * Captures one location fix and stores it as the tag payload. The device-location button opens a
 * choice dialog (request 3). Choosing GPS or network registers this activity as a listener, shows
 * a cancelable progress dialog and posts a 60-second timeout. The first callback to
 * onLocationChanged stores the fix, shows it, and calls stopLocationUpdates, which removes the
 * listener, the dialog and the timeout; the same stop runs on pause, destroy and provider loss.
 * Next turns the fix into an external-type record with data type 13 and starts the push screen
 * (request 1), whose OK closes this screen with OK.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.ExternalTypeComposer;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

/**
 * GPS情報設定クラス
 * 
 */
public class SetGPSActivity extends PushBaseActivity implements LocationListener, View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = SetGPSActivity.class.getSimpleName();
	/** ロケーションマネージャー */
	private LocationManager    locationManager   = null;
	/** ロケーションデータ */
	private Location           lastLocation      = null;
	/** 進捗ダイアログ */
	private ProgressDialog     progressDialog    = null;
	/** ハンドラ */
	private Handler            handler           = new Handler();
	/** タイムアウトランナ */
	private Runnable           timeoutRunnable   = new GpsTimeoutRunnable(this);

	/**
	 * ロケーション情報取得失敗の通知
	 */
	final void showLocationFailed() {
		// Alert id 0 is not handled by onDialogYes, so this alert only informs the user.
		showAlert(0, getString(R.string.msg_locacion_get_fail));
	}

	/**
	 * ロケーション情報が使用できない旨の通知
	 */
	private void showLocationUnavailable() {
		// Alert id 1 is handled by onDialogYes, whose yes opens the system location settings.
		showAlert(1, getString(R.string.msg_locacion_no_use));
	}

	/**
	 * ロケーション情報取得停止
	 * <br> ・アプリ遷移 (onPause / onDestroy)
	 * <br> ・プロバイダ無効 (onProviderDisabled)
	 * <br> ・ロケーション取得完了 (onLocationChanged)
	 */
	final void stopLocationUpdates() {
		// ロケーション情報を取得停止
		if (locationManager != null) {
			// Unregisters this listener from every provider, so a late fix cannot overwrite
			// lastLocation after a stop.
			locationManager.removeUpdates(this);
		}
		// ダイアログをクローズ
		if (progressDialog != null && progressDialog.isShowing()) {
			// The dialog is dismissed and the field cleared only if it is showing; clearing it
			// lets later stop calls skip this block.
			progressDialog.dismiss();
			progressDialog = null;
		}
		// タイムアウト待ち受けを解除
		if (handler != null) {
			// Cancels the pending 60-second timeout, so it cannot fire after a fix has arrived or
			// after the screen has gone.
			handler.removeCallbacks(timeoutRunnable);
		}
	}

	/**
	 * 位置情報取得設定ダイアログ表示
	 */
	private void showLocationMethodDialog() {
		// ダイアログ表示
		Bundle args = new Bundle();
		// The item order matters: index 0 is GPS and index 1 is network, which matches the check
		// on which in onDialogAction.
		args.putInt(getString(R.string.key_icon), android.R.drawable.ic_menu_mylocation);
		args.putString(getString(R.string.key_title), getString(R.string.title_location_get_method));
		CharSequence[] items = new CharSequence[] {
				getString(R.string.msg_locacion_use_gps),
				getString(R.string.msg_locacion_use_network)
		};
		args.putCharSequenceArray(getString(R.string.key_items), items);
		// Request 3 sends the user's choice to onDialogAction.
		showMessageDialog(3, args);
	}

	@Override
	protected void onResultOk(int requestCode, Intent data) {
		switch (requestCode) {
			case 1 :
				// Request 1 is the push screen started from Next; its OK is passed back to the
				// caller through finishWithOk.
				finishWithOk();
				break;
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
		switch (requestId) {
			case 1 :
				// This is the yes answer to the provider-unavailable alert.
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				break;
			default :
				break;
		}
	}

	@Override
	protected void onDialogAction(int requestId, int which) {
		switch (requestId) {
			case 3 :
				// Index 0 selects GPS, and any other index selects the network provider.
				if (which == 0) {
					// A minimum time of 0 ms and a minimum distance of 0 m accept the first fix as
					// soon as the provider has one; onLocationChanged then stops updates after
					// that single callback.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, this);
				} else {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, this);
				}
				// ダイアログ表示
				progressDialog = new ProgressDialog(this);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				progressDialog.setIcon(android.R.drawable.ic_menu_mylocation);
				progressDialog.setTitle(R.string.title_location);
				progressDialog.setMessage(getText(R.string.msg_locacion_acquiring));
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
					new GpsCancelClickListener(this));
				progressDialog.setOnCancelListener(new GpsCancelListener(this));
				// The dialog's cancel button and its back-cancel each get their own listener
				// object holding this activity.
				progressDialog.show();
				// タイムアウトを待ち受け (60秒)
				handler.postDelayed(timeoutRunnable, 60 * 1000L);
				break;
			default :
				break;
		}
	}

	@Override
	protected Boolean isBackHandled() {
		// Back returns a cancel result to the selector, so the selector stays open.
		finishWithCancel();
        return true;
	}

	@Override
	public void onClick(View view) {
		// 二重起動防止
		if (isStartPending()) {
			return;
		}

		switch (view.getId()) {
			case R.id.ButtonDeviceGps :
				// The choice dialog appears only when a location service was obtained in onCreate.
				if (locationManager != null) {
					showLocationMethodDialog();
				}
				break;
			case R.id.ButtonNext :
				if (lastLocation != null) {
					// The payload is the GPS prefix, then "lat,lon", then the labelled altitude,
					// accuracy, speed and bearing. For example, a latitude of 35.0 and a longitude
					// of 139.5 give "35.0,139.5" followed by the altitude prefix and its value,
					// and so on.
					String dataType = getString(R.string.prefix_gps);
					// lat, lon
					String dataBody = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
					dataBody += getString(R.string.prefix_gps_altitude) + lastLocation.getAltitude();
					dataBody += getString(R.string.prefix_gps_accuracy) + lastLocation.getAccuracy();
					dataBody += getString(R.string.prefix_gps_speed) + lastLocation.getSpeed();
					dataBody += getString(R.string.prefix_gps_bearing) + lastLocation.getBearing();
					// Composerを作成
					ExternalTypeComposer composer = new ExternalTypeComposer(dataType + dataBody);
					// The history text is shorter than the payload: only the labelled latitude and
					// longitude, separated by ", ".
					StringBuilder builder = new StringBuilder(getString(R.string.his_latitude));
					builder.append(lastLocation.getLatitude());
					builder.append(", ");
					builder.append(getString(R.string.his_longitude));
					builder.append(lastLocation.getLongitude());
					String historyData = builder.toString();
					// 書き込みデータと履歴表示文字列を設定
					ReaderState.setData(13, composer, historyData);
					// 設定完了し、書き込み可能画面へ
					startPushActivity(1);
				} else {
					// 取得したロケーション情報がない場合
					showAlert(0, R.string.hint_gps);
				}
				// Without a stored fix, Next shows the GPS hint and nothing is written to
				// ReaderState.
				break;
			default :
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The fix stays in lastLocation, so Next still works after re-inflation, but the text
		// views show the new layout's content until another fix arrives.
		setContentView(R.layout.set_gps_layout);
		int buttonIds[] = {
				R.id.ButtonDeviceGps,
				R.id.ButtonNext
		};
		ViewHelper.bindClickAll(this, buttonIds, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_gps_layout);
		// The location service is obtained once here; onClick and onDialogAction rely on this
		// field.
		locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
		int buttonIds[] = {
				R.id.ButtonDeviceGps,
				R.id.ButtonNext
		};
		ViewHelper.bindClickAll(this, buttonIds, this);
	}

	@Override
	protected void onDestroy() {
		// Updates, the dialog and the timeout are stopped before the views are released and the
		// activity is destroyed.
		stopLocationUpdates();
		// メモリ解放
		releaseViewResources(findViewById(R.id.screenLayout));
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		// 取得したロケーションデータ
		lastLocation = location;

		// A null location still clears lastLocation above, so Next will show the hint instead of
		// using an older fix.
		if (location != null) {
			// Each line joins a label, a space and the raw value, for example the latitude label
			// followed by " 35.0".
			String latitude = getString(R.string.gps_latitude) + " " + location.getLatitude();
			String longitude = getString(R.string.gps_longitude) + " " + location.getLongitude();
			String altitude = getString(R.string.gps_altitude) + " " + location.getAltitude();
			String accuracy = getString(R.string.gps_accuracy) + " " + location.getAccuracy();
			String speed = getString(R.string.gps_speed) + " " + location.getSpeed();
			String bearing = getString(R.string.gps_bearing) + " " + location.getBearing();
			// 画面表示
			ViewHelper.setActivityText(this, R.id.TextViewLatitude, latitude);
			ViewHelper.setActivityText(this, R.id.TextViewLongitude, longitude);
			ViewHelper.setActivityText(this, R.id.TextViewAltitude, altitude);
			ViewHelper.setActivityText(this, R.id.TextViewAccuracy, accuracy);
			ViewHelper.setActivityText(this, R.id.TextViewSpeed, speed);
			ViewHelper.setActivityText(this, R.id.TextViewBearing, bearing);
		}
		// ロケーション情報の取得を停止
		stopLocationUpdates();
	}

	@Override
	public void onPause() {
		// Leaving the screen abandons any fix in progress; the user must start acquisition again
		// after returning.
		stopLocationUpdates();
		super.onPause();
	}

	@Override
	public void onProviderDisabled(String provider) {
		// プロバイダが無効状態になったのでロケーション情報を取得停止
		stopLocationUpdates();
		// プロバイダ停止時の表示
		showLocationUnavailable();
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Nothing to do
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Nothing to do
	}
}
