package com.valrovo.instasaver;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final MainActivity.MainFragment.AdFetchTask parent;

    NoOpDialogListener(MainActivity.MainFragment.AdFetchTask context) {
        this.parent = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
