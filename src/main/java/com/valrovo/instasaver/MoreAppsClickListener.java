/*
 * Answers a settings preference click by starting a view intent for the fixed developer store URL
 * from the settings activity.
 */
package com.valrovo.instasaver;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the maker's store page from settings.
 */
class MoreAppsClickListener implements Preference.OnPreferenceClickListener {
    /**
     * MainFragmentTest also reads this constant and expects the main screen's more-apps link to
     * open the same URL.
     */
    static final String MORE_APPS_URL = "https://play.google.com/store/apps/developer?id=Valrovo";
    final SettingPreferenceActivity activity;

    MoreAppsClickListener(SettingPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Any exception while building or starting the intent, such as no app for the link, is
        // ignored.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_APPS_URL)));
        } catch (Exception e) {
        }
        // Returning false leaves the click unconsumed, so the preference's default click handling
        // still runs.
        return false;
    }
}
