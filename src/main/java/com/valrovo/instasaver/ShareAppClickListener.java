/*
 * Settings click handler that delegates to SettingPreferenceActivity.shareApp and returns false so
 * default preference handling still runs.
 */
package com.valrovo.instasaver;

import android.preference.Preference;

class ShareAppClickListener implements Preference.OnPreferenceClickListener {
    final SettingPreferenceActivity activity;

    ShareAppClickListener(SettingPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.shareApp();
        return false;
    }
}
