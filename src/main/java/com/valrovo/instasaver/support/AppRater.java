/*
 * Shows a rate dialog once enough launches and days have passed, keeping its counters in the
 * apprater preferences. Each maybeShowRate call counts one launch. Once there have been 8 or more
 * launches and at least 4 days since the recorded first launch, both counters reset and the dialog
 * opens, so the cycle starts over. The negative and rate buttons set dontshowagain, after which
 * every call returns before counting.
 */
package com.valrovo.instasaver.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.valrovo.instasaver.R;

public class AppRater {
    public static void maybeShowRate(Context ctx) {
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("apprater", Context.MODE_PRIVATE);
            if (prefs.getBoolean("dontshowagain", false)) {
                return;
            }

            SharedPreferences.Editor edit = prefs.edit();

            // Increment launch counter
            long launchcount = prefs.getLong("launch_count", 0);
            launchcount++;
            edit.putLong("launch_count", launchcount);

            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                edit.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Wait at least n days before opening
            if (launchcount >= 8) {
                if (System.currentTimeMillis() >= date_firstLaunch +
                        (4 * 24 * 60 * 60 * 1000)) {
                    edit.putLong("date_firstlaunch", 0);
                    edit.putLong("launch_count", 0);
                    // The dialog listeners get this same editor and commit dontshowagain later,
                    // when a button is pressed.
                    showRateDialog(ctx, edit);
                }
            }

            // apply writes the count and any reset asynchronously, after the dialog has already
            // been shown.
            edit.apply();
        } catch (Exception e) {
        }
    }

    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.rate_title);
        builder.setMessage(R.string.rate_text)
                .setPositiveButton(R.string.rate_title, new RateNowListener(context, editor))
                .setNeutralButton(R.string.remind_me_later, new NoOpDialogListener())
                .setNegativeButton(R.string.no_thanks, new DontShowAgainListener(editor));
        builder.create().show();
    }
}
