/*
 * Passes every new preference value, in its string form, to the fragment's applyValue for the
 * summary, and returns true so the platform stores the value.
 */
package com.lanretix.nfc.tag_reader.setting;

import android.preference.Preference;

// preference変更時のListener
class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    private final AppSettingPreferenceFragment fragment;

    PreferenceChangeListener(AppSettingPreferenceFragment frag) {
        this.fragment = frag;
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        this.fragment.applyValue(preference, newValue.toString());
        return true;
    }
}
