/*
 * Background task for the GDPR screen that looks up the device's country code over HTTP, stores it
 * lower-cased under ctry, then posts GdprShowViewsRunnable to the UI thread. A non-OK response or
 * any exception stores none instead.
 */
package com.valrovo.instasaver;

import android.content.SharedPreferences;

import com.valrovo.instasaver.support.HttpRequest;

import thirdparty.json.parser.StringResolver;

class CountryFetchRunnable implements Runnable {
    final GDPRActivity activity;
    final SharedPreferences.Editor editor;

    CountryFetchRunnable(GDPRActivity activity,
                         SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void run() {
        try {
            // Get the connection
            HttpRequest request = HttpRequest.get("http://ip-api.com/json");
            if (request.ok()) {
                // Read the response body
                String source = request.getBody();
                StringResolver resolver = new StringResolver(source);
                // A countryCode of DE, for example, is stored as de.
                editor.putString("ctry", resolver.getString("countryCode").toLowerCase()).apply();
            } else {
                editor.putString("ctry", "none").apply();
            }
        } catch (Exception e) {
            editor.putString("ctry", "none").apply();
        }
        // Reached after success and after both failure paths, so the buttons are shown however the
        // lookup ends.
        activity.runOnUiThread(new GdprShowViewsRunnable(this));
    }
}
