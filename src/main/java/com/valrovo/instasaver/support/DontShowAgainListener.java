/*
 * Negative-button handler that sets dontshowagain, so later maybeShowRate calls return at once.
 * commit writes synchronously, and a null editor writes nothing.
 */
package com.valrovo.instasaver.support;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class DontShowAgainListener implements DialogInterface.OnClickListener {
    final SharedPreferences.Editor editor;

    DontShowAgainListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
    }
}
