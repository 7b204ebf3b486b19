/*
 * Preference listener for MainActivity that reacts only to keep_notif: it copies the new value
 * into keepNotifications, defaulting to true, then refreshes the download notification or cancels
 * it.
 */
package com.valrovo.instasaver;

import android.content.SharedPreferences;

class NotificationPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final MainActivity activity;

    NotificationPrefListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Changes to any other key are ignored.
        if (key.equals("keep_notif")) {
            activity.keepNotifications = preferences.getBoolean("keep_notif", true);
            if (activity.keepNotifications) {
                activity.updateDownloadNotification(false, 0, 0);
            } else {
                activity.cancelNotification();
            }
        }

    }
}
