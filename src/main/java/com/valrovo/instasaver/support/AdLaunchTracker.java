/*
 * Decides whether an ad may be shown by counting calls and storing the first call's time in the
 * appHouseAdvertiser preferences. It returns true once a full day has passed since that first
 * recorded call.
 */
package com.valrovo.instasaver.support;

import android.content.Context;
import android.content.SharedPreferences;

public class AdLaunchTracker {
    public static boolean shouldShowAd(Context ctx) {
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("appHouseAdvertiser", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();

            long launchcount = prefs.getLong("launch_count", 0);
            launchcount++;
            edit.putLong("launch_count", launchcount);

            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("days_count", 0);
            // A stored 0 means no first launch has been recorded yet, so the current time is saved
            // and every later call reads it back.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                edit.putLong("days_count", date_firstLaunch);
            }

            edit.apply();

            // Wait at least one day after the first launch
            if (launchcount >= 0 && System.currentTimeMillis() >= date_firstLaunch +
                    (1 * 24 * 60 * 60 * 1000)) {
                // One day is 1*24*60*60*1000 = 86,400,000 ms, which still fits in int arithmetic.
                return true;
            }
        } catch (Exception e) {
            // Any exception from preference access makes the answer false.
            return false;
        }
        return false;
    }
}
