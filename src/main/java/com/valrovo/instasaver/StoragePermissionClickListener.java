/*
 * Dialog button handler for MainActivity that asks the system for WRITE_EXTERNAL_STORAGE with
 * request code 1; the result comes back through the activity's permission result callback.
 */
package com.valrovo.instasaver;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class StoragePermissionClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    StoragePermissionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
    }
}
