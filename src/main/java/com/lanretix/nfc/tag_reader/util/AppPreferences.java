/*
 * Wraps the app's default SharedPreferences so callers read and write settings through typed
 * methods instead of raw keys. Some keys are fixed strings in the code and others come from string
 * resources, so those methods need a Context to resolve the key. Each setter writes one value with
 * commit(), which saves synchronously before returning, and the matching getter reads the same
 * key; for example, setShareMode and isShareMode both use "WriteP2P".
 */
package com.lanretix.nfc.tag_reader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.lanretix.nfc.tag_reader.R;

/**
 * アプリケーション独自の{@link SharedPreferences}値の取得・設定を容易にします。
 */
public class AppPreferences {
    private SharedPreferences prefs;

    /**
     * 起動元のContextのApplication Contextを取得します。
     * 
     * @param context
     *            起動元のContext
     */
    public AppPreferences(Context context) {
        // The default preferences are looked up through the application context, so every
        // instance, whichever Activity or Service creates it, reads the same store.
        prefs = PreferenceManager.getDefaultSharedPreferences(context
                .getApplicationContext());
    }

    // Preferences
    
    public Boolean isShareMode() {
        return prefs.getBoolean("WriteP2P", false);
    }

    public Boolean isAutorunEnabled(Context c) {
        return prefs.getBoolean(c.getString(R.string.setting_autorun_checkbox_key),
                false);
    }
    public int getLayoutListMode(Context c) {
        // The list mode is stored as a string and parsed here. With no saved value it yields 1,
        // and a stored value that is not an integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(prefs.getString(
                c.getString(R.string.setting_layout_list_key), "1"));
    }
    
    public Boolean getAccept() {
        return prefs.getBoolean("accept", false);
    }   
 
    public int getLayoutOrientation(Context c) {
        // Uses the same string-to-int parsing as the list mode, but returns -1 when nothing is
        // saved.
        return Integer.parseInt(prefs.getString(
                c.getString(R.string.setting_layout_orientation_list_key), "-1"));
    }
    
    /** 設定された通知音Uriを取得。 */
    public Uri getNotificationSound(Context c, String key) {
        // The caller supplies the key. When that key has no value, the URI string from the
        // resource setting_notification_sound_uri is parsed instead.
        return Uri.parse(prefs.getString(key,
                c.getString(R.string.setting_notification_sound_uri)));
    }

    public boolean getFinishCauseAirPlane() {
        return prefs.getBoolean("finishCauseAirPlane", false);
    }
    
  
    
    public Boolean isNotifyPending() {
        return prefs.getBoolean("ReadSoundPlay", false);
    }
    
    

    public Boolean isSoundEffectEnabled(Context c) {
        return prefs.getBoolean(c.getString(R.string.setting_se_checkbox_key),
                false);
    }


    public boolean isVibrationEnabled(Context c) {
        return prefs.getBoolean(c.getString(R.string.setting_vibration_checkbox_key),
                false);
    }
    

    public void setAccept(Boolean value) {
        prefs.edit().putBoolean("accept", value).commit();
    }
    

    public void setAutorunEnabled(Context c, boolean enabled) {
        prefs.edit()
                .putBoolean(c.getString(R.string.setting_autorun_checkbox_key),
                        enabled).commit();
    }
    
    
    public void setShareMode(Boolean value) {
        prefs.edit().putBoolean("WriteP2P", value).commit();
    }
    
    public void setWriteCard(Boolean value) {
        prefs.edit().putBoolean("WriteCard", value).commit();
    }
    
    public void setNotifyPending(Boolean value) {
        prefs.edit().putBoolean("ReadSoundPlay", value).commit();
    }

    public void setFinishCauseAirPlane(boolean value) {
        prefs.edit().putBoolean("finishCauseAirPlane", value).commit();
    }

}
