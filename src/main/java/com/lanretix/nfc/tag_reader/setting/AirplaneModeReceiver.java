/*
 * Reacts to airplane mode change broadcasts by marking a shared pending check and, while the
 * settings screen has focus, asking its handler to run that check.
 */
package com.lanretix.nfc.tag_reader.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>
 * 機内モード設定変更を検知するレシーバー
 * </p>
 * <br>
 * 【利用する場合の注意点】<br>
 * 必要な属性を付加したIntentFilter を設定する必要がある。
 *
 */
class AirplaneModeReceiver extends BroadcastReceiver {

    private final AppSettingActivity activity;

    AirplaneModeReceiver(AppSettingActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The flag is set even without focus, so onWindowFocusChanged runs the check once focus
        // returns.
        AppSettingActivity.flightModePending = true;
        // メインスレッドに通知
        if (this.activity.hasWindowFocus()) {
            this.activity.handler.sendEmptyMessage(1);
        }
    }
}
