package com.valrovo.instasaver;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Negative-button handler for the missing-app dialog built by TranslateClickListener; it cancels
 * that dialog.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
    final TranslateClickListener owner;
    final AlertDialog dialog;

    DialogCancelListener(TranslateClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Cancels the captured dialog, which is the same dialog this listener was attached to.
        dialog.cancel();
    }
}
