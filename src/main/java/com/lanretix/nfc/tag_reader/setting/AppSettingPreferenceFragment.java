/*
 * Builds the settings preference screen and keeps each entry's summary in step with its value.
 * onCreate loads the XML and looks up the layout, the two sound entries, the info entry and the
 * orientation entry. It wires one change listener to four of them and a click listener to the info
 * entry, then seeds the summaries through applyValue. applyValue maps list values to their labels
 * and ringtone URIs to titles, falling back to updateSummary, which reads the stored value. A real
 * change of the orientation entry restarts AppSettingActivity so that its onCreate applies the new
 * orientation.
 */
package com.lanretix.nfc.tag_reader.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;

import com.lanretix.nfc.tag_reader.BaseActivity;
import com.lanretix.nfc.tag_reader.R;

/**
 * <p>
 * 設定画面のPreferenceFragment
 * </p>
 * <br>
 */
public class AppSettingPreferenceFragment extends PreferenceFragment {

    private Preference layoutPref = null;
    private RingtonePreference receiveSoundPref = null;
    private RingtonePreference writeSoundPref = null;
    private Preference infoPref = null;

    private Preference orientationPref = null;

    /** PreferenceChangeListener */
    private Preference.OnPreferenceChangeListener changeListener = new PreferenceChangeListener(
            this);

    /**
     * Returns the stored ringtone URI string for key, or the configured notification sound URI
     * when nothing is saved yet.
     */
    private String getSoundUri(String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getActivity()
                .getApplicationContext());

        return pref.getString(key, this.getString(R.string.setting_notification_sound_uri));
    }

    /**
     * Sets a summary from saved state rather than from a new value. For the two list preferences,
     * the stored value is matched against the values array and the label at the same index is
     * shown; any other preference, such as a sound entry, shows "Silent".
     */
    private void updateSummary(Preference preference) {
        if (preference.equals(this.layoutPref)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this
                    .getActivity());
            String key = this.getResources().getString(R.string.setting_layout_list_key);
            String[] entries = this.getResources().getStringArray(
                    R.array.entries_layout_list_preference);
            String[] entryValues = this.getResources().getStringArray(
                    R.array.entryvalues_layout_list_preference);
            // The first label stays as the summary when no stored value matches; for example, a
            // stored value equal to entryValues[2] yields entries[2].
            String defaultValue = entries[0];
            String value = pref.getString(key, defaultValue);

            for (int i = 0; i < entryValues.length; i++) {
                if (value.equals(entryValues[i])) {
                    defaultValue = entries[i];
                    break;
                }
            }
            preference.setSummary(defaultValue);

        } else if (preference.equals(this.orientationPref)) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this
                    .getActivity());
            String key = this.getResources()
                    .getString(R.string.setting_layout_orientation_list_key);
            String[] entries = this.getResources().getStringArray(
                    R.array.entries_layout_orientation_list_preference);
            String[] entryValues = this.getResources().getStringArray(
                    R.array.entryvalues_layout_orientation_list_preference);
            String defaultValue = entries[0];
            String value = pref.getString(key, defaultValue);

            for (int i = 0; i < entryValues.length; i++) {
                if (value.equals(entryValues[i])) {
                    defaultValue = entries[i];
                    break;
                }
            }
            preference.setSummary(defaultValue);

        } else {
            preference.setSummary("Silent");
        }
    }

    /**
     * Chooses the summary for a new value: empty values go to updateSummary, list values are
     * mapped by index to their labels, and anything else is treated as a ringtone URI.
     */
    final void applyValue(Preference preference, String newValue) {
        // 値が空の場合は保存済みの設定から要約を設定する
        if ("".equals(newValue)) {
            this.updateSummary(preference);

        } else if (preference.equals(this.layoutPref)) {
            String[] entryValues = this.getResources().getStringArray(
                    R.array.entryvalues_layout_list_preference);
            String[] entries = this.getResources().getStringArray(
                    R.array.entries_layout_list_preference);

            boolean hit = false;
            // There is no break here, so the last matching index wins; an unmatched value falls
            // back to the saved one.
            for (int i = 0; i < entryValues.length; i++) {
                if (newValue.equals(entryValues[i])) {
                    preference.setSummary(entries[i]);
                    hit = true;
                }
            }
            if (!hit) {
                this.updateSummary(preference);
            }

        } else if (preference.equals(this.orientationPref)) {
            String[] entryValues = this.getResources().getStringArray(
                    R.array.entryvalues_layout_orientation_list_preference);
            String[] entries = this.getResources().getStringArray(
                    R.array.entries_layout_orientation_list_preference);

            boolean hit = false;
            for (int i = 0; i < entryValues.length; i++) {
                if (newValue.equals(entryValues[i])) {
                    // Only a value whose label differs from the current summary counts as a
                    // change; the same value just resets the summary. This needs a summary already
                    // set, which onCreate ensures by seeding with an empty value.
                    if (!preference.getSummary().equals(entries[i])) {

                        // Switching to unspecified records the orientation of the entry shown
                        // before. Moving from the entry whose value is the landscape configuration
                        // value sets autoOrientation to landscape, and moving from any other entry
                        // sets it to portrait, so the restarted screen keeps its current
                        // direction.
                        if (newValue.equals(String.valueOf(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED))) {
                            for (int l = 0; l < entries.length; l++) {
                                if (preference.getSummary().equals(entries[l])) {
                                    if (entryValues[l].equals(String.valueOf(Configuration.ORIENTATION_LANDSCAPE))) {
                                        BaseActivity.autoOrientation = Configuration.ORIENTATION_LANDSCAPE;
                                    } else {
                                        BaseActivity.autoOrientation = Configuration.ORIENTATION_PORTRAIT;
                                    }
                                    break;
                                }
                            }
                        }

                        // Restarts the settings screen so its onCreate applies the new
                        // orientation; the summary below is still set on this finishing instance.
                        Intent intent = new Intent(this.getActivity(), AppSettingActivity.class);
                        this.startActivity(intent);
                        this.getActivity().finish();
                    }

                    preference.setSummary(entries[i]);
                    hit = true;
                }
            }
            if (!hit) {
                this.updateSummary(preference);
            }

        } else {
            // A URI with no ringtone behind it falls back to updateSummary, which shows "Silent".
            Uri uri = Uri.parse(newValue);
            Ringtone ringtone = RingtoneManager.getRingtone(this.getActivity(), uri);
            if (null != ringtone) {
                preference.setSummary(ringtone.getTitle(this.getActivity()));
            } else {
                this.updateSummary(preference);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each lookup below must find its key in this XML, and the two sound entries are cast to
        // RingtonePreference.
        this.addPreferencesFromResource(R.xml.preference_layout_appsetting);
        this.layoutPref = this.getPreferenceScreen().findPreference(
                this.getString(R.string.setting_layout_list_key));
        this.receiveSoundPref = (RingtonePreference) this.getPreferenceScreen().findPreference(
                this.getString(R.string.setting_se_receive_list_key));
        this.writeSoundPref = (RingtonePreference) this.getPreferenceScreen().findPreference(
                this.getString(R.string.setting_se_write_list_key));
        this.infoPref = this.getPreferenceScreen().findPreference(
                this.getString(R.string.setting_info_list_key));
        this.orientationPref = this.getPreferenceScreen().findPreference(
                this.getString(R.string.setting_layout_orientation_list_key));

        this.layoutPref.setOnPreferenceChangeListener(this.changeListener);
        this.receiveSoundPref.setOnPreferenceChangeListener(this.changeListener);
        this.writeSoundPref.setOnPreferenceChangeListener(this.changeListener);
        this.infoPref.setOnPreferenceClickListener(new InfoClickListener(this));
        this.orientationPref.setOnPreferenceChangeListener(this.changeListener);

        // Empty values for the two list entries go to updateSummary, so seeding reads the saved
        // choice and never triggers the orientation restart.
        this.applyValue(this.layoutPref, "");
        // Sound entries are seeded with their stored URI so that the summary shows the ringtone
        // title.
        this.applyValue(this.receiveSoundPref, this.getSoundUri(this
                .getString(R.string.setting_se_receive_list_key)));
        this.applyValue(this.writeSoundPref, this.getSoundUri(this
                .getString(R.string.setting_se_write_list_key)));
        this.applyValue(this.orientationPref, "");
    }
}
