/*
 * Settings click handler that delegates to the activity's openBatterySettings, which acts only on
 * Android M and later.
 */
package com.valrovo.instasaver;

import android.preference.Preference;

class BatteryOptimizeClickListener implements Preference.OnPreferenceClickListener {
    final SettingPreferenceActivity activity;

    BatteryOptimizeClickListener(SettingPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.openBatterySettings();
        // False lets default preference handling run as well.
        return false;
    }
}
