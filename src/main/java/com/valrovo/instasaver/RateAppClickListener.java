/*
 * Answers a settings preference click by opening this app's page through a market: URI from the
 * settings activity.
 */
package com.valrovo.instasaver;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the app's store page from settings.
 */
class RateAppClickListener implements Preference.OnPreferenceClickListener {
    final SettingPreferenceActivity activity;

    RateAppClickListener(SettingPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            // Only an installed store app resolves a market: URI; without one, the failure is
            // caught and ignored.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valrovo.instasaver")));
        } catch (Exception e) {
        }
        return false;
    }
}
