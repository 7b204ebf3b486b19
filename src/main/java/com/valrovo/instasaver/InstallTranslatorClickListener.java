/*
 * Opens the translator app's store page when the dialog's positive button is pressed, starting a
 * view intent from MainFragment's static appContext.
 */
package com.valrovo.instasaver;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button of the missing-translator dialog: opens the translator's store page.
 */
class InstallTranslatorClickListener implements DialogInterface.OnClickListener {
    final TranslateClickListener owner;

    InstallTranslatorClickListener(TranslateClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Any exception is caught and ignored, for instance when no installed app handles this
            // intent, so the press then does nothing.
            MainActivity.MainFragment.appContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.valrovo.instatranslator")));
        } catch (Exception e) {
        }
    }
}
