/*
 * A main-thread handler that ignores the message content and runs the activity's airplane mode
 * dialog update for each message it receives.
 */
package com.lanretix.nfc.tag_reader.setting;

import android.os.Handler;
import android.os.Message;

class SettingHandler extends Handler {

    private final AppSettingActivity activity;

    SettingHandler(AppSettingActivity act) {
        super();
        this.activity = act;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        this.activity.updateFlightModeDialog();
    }

}
