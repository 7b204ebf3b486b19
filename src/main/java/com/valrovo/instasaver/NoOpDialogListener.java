/*
 * Dialog button handler whose onClick does nothing, so pressing that button only closes the
 * dialog.
 */
package com.valrovo.instasaver;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final MainActivity.MainFragment.AdFetchTask parent;

    NoOpDialogListener(MainActivity.MainFragment.AdFetchTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
