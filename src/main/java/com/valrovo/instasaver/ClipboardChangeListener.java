/*
 * Watches the primary clip for ClipboardService and, when the auto_detect preference is on and the
 * copied text contains an instagram.com/ path, launches MainActivity with the autoLinkPaste extra.
 * It reloads the default shared preferences into the service's prefs field on every change, so a
 * toggled setting takes effect at once. The activity is started through a PendingIntent that is
 * sent immediately.
 */
package com.valrovo.instasaver;

import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {
    final ClipboardService service;

    ClipboardChangeListener(ClipboardService service) {
        this.service = service;
    }

    @Override
    public void onPrimaryClipChanged() {
        try {
            service.prefs = PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext());
            if (service.prefs.getBoolean("auto_detect", true)) {
                String text;
                // Before Honeycomb only the text clipboard exists, so the legacy android.text
                // manager is read; later versions read the first item of the primary clip.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
                    text = clipboard.getText().toString();
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
                    text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                }
                if (text.contains("instagram.com/")) {
                    Intent notificationIntent = new Intent(service, MainActivity.class);
                    notificationIntent.putExtra("autoLinkPaste", true);
                    // NEW_TASK is needed because a service has no task to start into; CLEAR_TOP
                    // with SINGLE_TOP reuses a running MainActivity instead of stacking another.
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent contentIntent = PendingIntent.getActivity(service, 0, notificationIntent, 0);
                    try {
                        contentIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception exc) {

        }

    }
}
