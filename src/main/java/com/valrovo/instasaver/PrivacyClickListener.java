/*
 * Settings click handler that opens the privacy policy page through an ACTION_VIEW intent started
 * from the settings activity.
 */
package com.valrovo.instasaver;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class PrivacyClickListener implements Preference.OnPreferenceClickListener {
    final SettingPreferenceActivity activity;

    PrivacyClickListener(SettingPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appsite.example/privacy.html"));
            // If no app can handle the intent, the exception is caught and the click does nothing.
            activity.startActivity(browserIntent);
        } catch (Exception e) {
        }
        // False leaves the default preference handling in place.
        return false;
    }
}
