/*
 * Settings screen built from R.xml.settings: onCreate looks up six preferences by key and gives
 * each its own click listener, some of which call back into openBatterySettings and shareApp here.
 * The battery entry is disabled below Android M, matching openBatterySettings, which starts the
 * system battery optimization settings only on M or later. shareApp sends a plain-text share
 * through a chooser.
 */
package com.valrovo.instasaver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

@SuppressWarnings("deprecation")
public class SettingPreferenceActivity extends PreferenceActivity {
    public SettingPreferenceActivity() {
        super();
    }

    final void openBatterySettings() {
        // The battery optimization settings action exists only from M on, so the method does
        // nothing on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            startActivity(intent);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        SharedPreferences prefs = getSharedPreferences("saverPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // findPreference returns null for a key not in the settings XML, and the setters below
        // need every one of these six.
        Preference batteryOptimize = findPreference("batteryOptimize");
        Preference shareApp = findPreference("share");
        Preference rateApp = findPreference("rate");
        Preference moreApps = findPreference("moreapps");
        Preference adPerso = findPreference("adPersonalization");
        Preference privacyPolicy = findPreference("privacy");
        // On older versions the entry stays visible but greyed out; its listener is still attached
        // below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            batteryOptimize.setEnabled(false);
        }
        batteryOptimize.setOnPreferenceClickListener(new BatteryOptimizeClickListener(this)
        );
        shareApp.setOnPreferenceClickListener(new ShareAppClickListener(this));
        rateApp.setOnPreferenceClickListener(new RateAppClickListener(this));

        moreApps.setOnPreferenceClickListener(new MoreAppsClickListener(this));
        privacyPolicy.setOnPreferenceClickListener(new PrivacyClickListener(this));
        adPerso.setOnPreferenceClickListener(new AdPersonalizationClickListener(this));
    }

    public void shareApp() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The share text is the share_message string followed by the store link for this
            // package.
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    getResources().getString(R.string.share_message) + " \n " +
                            "https://play.google.com/store/apps/details?id=com.valrovo.instasaver \n\n");
            // The chooser lets the user pick the target app; any exception while starting it is
            // caught.
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
        } catch (Exception e) {

        }
    }

}
