/*
 * Dialog button handler with an empty body, so AppRater's remind-later button only closes the
 * dialog.
 */
package com.valrovo.instasaver.support;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
