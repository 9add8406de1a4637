/*
 * Opens the terms of service as a SettingDialogFragment of type 4112 when the info entry is
 * clicked, and returns true to mark the click handled.
 */
package com.lanretix.nfc.tag_reader.setting;

import android.preference.Preference;

// TOSのダイアログ表示指示
class InfoClickListener implements Preference.OnPreferenceClickListener {

    private final AppSettingPreferenceFragment fragment;

    InfoClickListener(AppSettingPreferenceFragment frag) {
        this.fragment = frag;
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        SettingDialogFragment.newInstance(4112).show(
                this.fragment.getFragmentManager(), null);
        return true;
    }
}
