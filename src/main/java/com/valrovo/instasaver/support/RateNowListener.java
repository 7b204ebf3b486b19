/*
 * Positive-button handler for the dialog AppRater builds, holding the context to launch from and
 * the editor that AppRater passed in.
 */
package com.valrovo.instasaver.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Opens the store listing through a market: URI, then sets dontshowagain, also when no app
 * handles that URI.
 */
final class RateNowListener implements DialogInterface.OnClickListener {
    final SharedPreferences.Editor editor;
    final Context context;

    RateNowListener(Context context, SharedPreferences.Editor editor) {
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The details URI names this app's own package id.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valrovo.instasaver")));
        } catch (ActivityNotFoundException e) {
        }
        // A null editor skips the write; commit is synchronous, so the flag is stored before
        // onClick returns.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
    }
}
