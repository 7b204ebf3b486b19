/*
 * Background service that keeps a clipboard change listener registered for as long as it lives:
 * onCreate attaches a ClipboardChangeListener built with this service, and onDestroy detaches that
 * same instance.
 */
package com.valrovo.instasaver;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

public class ClipboardService extends Service {

    /**
     * Kept so onDestroy removes the exact listener that was added; it stays null when the version
     * check below skips registration.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    final private String logTag = "[[ClipboardService]] ";
    SharedPreferences prefs;

    public ClipboardService() {
    }

    @Override
    public void onCreate() {
        try {
            // Primary-clip listeners need API level 11 (HONEYCOMB) or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                clipListener = new ClipboardChangeListener(this);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.addPrimaryClipChangedListener(clipListener);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        if (clipListener != null) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipListener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service runs only when started.
        return null;
    }
}
