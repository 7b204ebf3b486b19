/*
 * Settings click handler that asks AppUtils to open the GDPR consent screen from the settings
 * activity.
 */
package com.valrovo.instasaver;

import android.preference.Preference;
import com.valrovo.instasaver.support.AppUtils;

class AdPersonalizationClickListener implements Preference.OnPreferenceClickListener {
    final SettingPreferenceActivity activity;

    AdPersonalizationClickListener(SettingPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // An exception thrown while opening is caught here, so the click still returns
            // normally.
            AppUtils.openGdpr(activity);
        } catch (Exception e) {
        }
        // Returning false leaves the click to the preference's default handling.
        return false;
    }
}
