/*
 * Hosts the app settings preference screen, sets its orientation from stored preferences or the
 * last auto orientation, and keeps the tag reader helper in foreground mode while resumed. An
 * airplane mode receiver is registered in onCreate and unregistered in onDestroy, and it sets the
 * static flightModePending flag. updateFlightModeDialog consumes that flag, either from the
 * handler or when the window regains focus. It shows a non-cancelable notice when airplane mode is
 * on and removes that notice when it is off. Confirming the notice stores the finish cause in
 * preferences and closes the screen.
 */
package com.lanretix.nfc.tag_reader.setting;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.lanretix.nfc.tag_reader.BaseActivity;
import com.lanretix.nfc.tag_reader.LauncherActivityMain;
import com.lanretix.nfc.tag_reader.NfcHelper;
import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.util.AppPreferences;
import com.lanretix.nfc.tag_reader.util.ContentQueries;
import com.lanretix.nfc.tag_reader.util.IntentLauncher;
import com.lanretix.nfc.tag_reader.util.TraceLog;

public class AppSettingActivity extends Activity {

    /**
     * Shared by the receiver, this activity and SettingDialogFragment: it is set on each airplane
     * mode broadcast and cleared when the notice dialog is built or on an excluded model; an
     * off-state check leaves it set.
     */
    static boolean flightModePending = false;

    protected final String logTag = getClass().getSimpleName();

    private NfcHelper tagReaderHelper = null;

    /**
     * Runs updateFlightModeDialog on the main thread for any message; the receiver posts what=1
     * only while this window has focus.
     */
    Handler handler = new SettingHandler(this);

    private BroadcastReceiver airplaneModeReceiver = new AirplaneModeReceiver(this);

    private void registerAirplaneReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);

        this.registerReceiver(this.airplaneModeReceiver, filter);
    }

    private void unregisterAirplaneReceiver() {
        this.unregisterReceiver(this.airplaneModeReceiver);
    }

    /**
     * Does nothing unless a broadcast is pending. The dialog tag and its message are the same
     * string resource, so the off branch finds the shown notice by that tag.
     */
    final void updateFlightModeDialog() {
        if (flightModePending) {

            // 対象外のモデルはスキップ
            if (IntentLauncher.isExcludedModel()) {
                flightModePending = false;

                // エアプレーンモードON
            } else {
                // A result of 1 shows dialog type 4113, the airplane mode notice, tagged with the
                // notice text.
                if (ContentQueries.isAirplaneModeOn(this) == 1) {
                    SettingDialogFragment.newInstance(4113).show(
                            this.getFragmentManager(),
                            this.getString(R.string.msg_flightmode_turn_on));

                    // エアプレーンモードOFF
                } else {
                    // Only a DialogFragment found under the notice tag is handed to its dismiss
                    // callback; if no notice is showing, nothing happens.
                    Fragment prev = this.getFragmentManager().findFragmentByTag(
                            this.getString(R.string.msg_flightmode_turn_on));
                    if (prev != null && prev instanceof DialogFragment) {
                        DialogFragment df = (DialogFragment) prev;
                        df.onDismiss(df.getDialog());
                    }
                }
            }
        }
    }

    /**
     * Called by the notice's OK button; the preference flag records why the screen closed before
     * it finishes.
     */
    public void finishForAirplaneMode() {
        new AppPreferences(this).setFinishCauseAirPlane(true);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPreferences pref = new AppPreferences(this);

        // A fixed landscape or portrait preference wins. Otherwise the orientation captured in
        // BaseActivity.autoOrientation by the settings fragment is used, and any other value
        // leaves the requested orientation unchanged.
        if (pref.getLayoutOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (pref.getLayoutOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            TraceLog.log(this.logTag, "sAutoOrientation : " + BaseActivity.autoOrientation);
            if (BaseActivity.autoOrientation == Configuration.ORIENTATION_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (BaseActivity.autoOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // The helper must exist before onResume and onPause use it; onDestroy clears and drops it.
        this.tagReaderHelper = new NfcHelper(this);
        this.getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new AppSettingPreferenceFragment()).commit();
        // Paired with the unregister in onDestroy, so the receiver lives for the whole activity,
        // not only while resumed.
        this.registerAirplaneReceiver();
    }

    @Override
    public void onDestroy() {
        this.unregisterAirplaneReceiver();
        this.tagReaderHelper.clearAdapter();
        this.tagReaderHelper = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        this.tagReaderHelper.disableForeground(this);
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This screen is never rebuilt from saved state. As task root it opens the launcher
        // instead and finishes; otherwise it just finishes.
        if (this.isTaskRoot()) {
            Intent intent = new Intent(this, LauncherActivityMain.class);
            this.startActivity(intent);
            this.finish();
        } else {
            this.finish();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        AppPreferences pref = new AppPreferences(this);

        // Repeated from onCreate so that a changed preference takes effect when the screen comes
        // back.
        if (pref.getLayoutOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (pref.getLayoutOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            TraceLog.log(this.logTag, "sAutoOrientation : " + BaseActivity.autoOrientation);
            if (BaseActivity.autoOrientation == Configuration.ORIENTATION_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (BaseActivity.autoOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // Foreground mode is enabled here and disabled in onPause, so it is active only while
        // resumed.
        this.tagReaderHelper.enableForeground(this, 4);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves a marker flag under "key" alongside the platform state.
        outState.putBoolean("key", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Covers broadcasts that arrived while the window lacked focus and so were not posted to
        // the handler.
        if (hasFocus) {
            this.updateFlightModeDialog();
        }
    }
}
