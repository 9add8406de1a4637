/*
 * Builds and starts an Intent for the device's NFC settings screen. createNfcSettingsIntent reads
 * package and class names from a config file and checks through getActivityInfo that the activity
 * exists. If not, it falls back first to the standard Settings NfcSettings activity and then to
 * the wireless settings action. openNfcSettings uses that Intent and, if it still cannot be
 * started, opens the top-level Settings screen.
 */
package com.lanretix.nfc.tag_reader.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * NFC設定起動
 */
public class NfcSettingsLauncher {
	private static final String TAG = NfcSettingsLauncher.class.getSimpleName();
	private static final String FILE_PATH = "system/etc/kddi/nfc/common.cfg";

	/**
	 * NFCサービスの設定画面を開く
	 * 
	 * @param activity 起動元の Activity
	 */
	public static void openNfcSettings(Activity activity) {
		// false selects the normal settings entry, not the lock-screen one.
		Intent intent = createNfcSettingsIntent(activity, false);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent = new Intent(Settings.ACTION_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * NFC設定起動用Intentを生成します。
	 * @param context Context
	 * @param isLockSetting ロック画面用の設定を優先する場合true
	 * @return 設定画面起動用Intent
	 */
	public static Intent createNfcSettingsIntent(Context context, boolean isLockSetting) {
		boolean fallbackIntent = true;
		String pkg = null;
		String cls = null;
		String lockPkg = null;
		String lockCls = null;

		try {
			BufferedReader reader = 
				new BufferedReader(new FileReader(FILE_PATH));
			
			// Each line is expected as KEY,value. Lines that do not split into exactly two fields
			// are ignored, and a key seen again overwrites the earlier value. The NFC_LOCK_ keys
			// are not caught by the NFC_PACKAGE or NFC_PATH prefix tests, because their prefix
			// differs.
			for (String line ; (line = reader.readLine()) != null;) {
				String[] arg = line.split(",");
				if (arg.length == 2) {
					if (arg[0].startsWith("NFC_PACKAGE")) {
						pkg = arg[1];
					} else if (arg[0].startsWith("NFC_PATH")) {
						cls = arg[1];
					} else if (arg[0].startsWith("NFC_LOCK_PACKAGE")) {
						lockPkg = arg[1];
					} else if (arg[0].startsWith("NFC_LOCK_PATH")) {
						lockCls = arg[1];
					}
				}
			}
			reader.close();
			
			// ロック画面用の設定があり、それが起動可能ならロック画面用設定
			if(isLockSetting
					&& isActivityResolvable(context, lockPkg, lockCls)){
				pkg = lockPkg;
				cls = lockCls;
				fallbackIntent = false;
			}
			// ロック画面用の設定がない or 起動不可 → パッケージ/クラス名がある場合に起動可能か確認
			else if (isActivityResolvable(context, pkg, cls)) {
				fallbackIntent = false;
			}

			
		} catch (FileNotFoundException e) {
			// ファイルがないなどで取得できない時は、Android標準の設定を試す
			// fallbackIntent is true
		} catch (IOException e) {
		}

		if (fallbackIntent) { // Fallback设定
			pkg = "com.android.settings";
			cls = "com.android.settings.NfcSettings";
		}

		Intent intent = new Intent();

		// Example: with the config file missing and com.android.settings.NfcSettings not
		// installed, the result is ACTION_WIRELESS_SETTINGS with no component. If it is installed,
		// the result is an explicit ACTION_MAIN Intent for it.
		if (fallbackIntent
			&& !isActivityResolvable(context, "com.android.settings", "com.android.settings.NfcSettings")) {
			intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
		} else {
			intent.setAction(Intent.ACTION_MAIN);
			intent.setClassName(pkg, cls);
		}

		return intent;
	}
	
	/**
	 * パッケージとクラスが解決可能か確認
	 * 
	 * @param context Context
	 * @param pkg パッケージ
	 * @param cls クラス
	 * @return true:解決可能、false:解決不可
	 */
	public static boolean isActivityResolvable(Context context, String pkg, String cls) {
		boolean ret = false;
		
		// Null or empty names return false before any PackageManager lookup.
		if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(cls) && getActivityInfo(context, pkg, cls) != null) {
				ret = true;
		}
		
		return ret;
	}
	
	/**
	 * パッケージとクラスから Activity情報 を取得
	 * 
	 * @param context Context
	 * @param pkg パッケージ
	 * @param cls クラス
	 * @return Activity情報
	 */
	public static ActivityInfo getActivityInfo(Context context, String pkg, String cls) {
		ActivityInfo ai = null;
		PackageManager pm = context.getPackageManager();
		
		if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(cls)) {
			ComponentName comp = new ComponentName(pkg, cls);
			try {
				// Flags 0 asks for no extra metadata. An unknown component throws
				// NameNotFoundException, which leaves ai null so callers treat it as unresolvable.
				ai = pm.getActivityInfo(comp, 0);
			} catch (NameNotFoundException e) {
					// aiはnullのまま
			}
		}
		
		return ai;
	}

}
