/*
 * Consent screen that hides its yes and no choices on first display and starts a
 * CountryFetchRunnable on a background thread, or shows both choices at once when the
 * "GDPR_displayed" flag in "saverPrefs" is already true. The single editor created in onCreate is
 * passed to the country fetch and to both the agree and disagree listeners, so all three write
 * through the same editor instance.
 */
package com.valrovo.instasaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class GDPRActivity extends AppCompatActivity {

    TextView yesView, noView, agreeTextView, closeView;
    ScrollView firstScrollView;
    LinearLayout secondTextLayout, closeButtonLayout;
    SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while "GDPR_displayed" reads false, its default when the key
        // is absent.
        if (prefs.getBoolean("GDPR_displayed", false))
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);
        yesView = (TextView) findViewById(R.id.tv_yes);
        noView = (TextView) findViewById(R.id.tv_no);
        agreeTextView = (TextView) findViewById(R.id.tv_agree_text);
        closeView = (TextView) findViewById(R.id.tv_close);
        firstScrollView = (ScrollView) findViewById(R.id.sv_text_first);
        secondTextLayout = (LinearLayout) findViewById(R.id.sv_text_second);
        closeButtonLayout = (LinearLayout) findViewById(R.id.ll_button_close);
        // Both choices start invisible; here only the branch for an already-displayed notice makes
        // them visible again.
        yesView.setVisibility(View.INVISIBLE);
        noView.setVisibility(View.INVISIBLE);
        prefs = getSharedPreferences("saverPrefs",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.getBoolean("GDPR_displayed", false)) {
            Thread countryFetchThread = new Thread(new CountryFetchRunnable(this, editor));
            countryFetchThread.start();
        }
        else {
            yesView.setVisibility(View.VISIBLE);
            noView.setVisibility(View.VISIBLE);
        }
        yesView.setOnClickListener(new GdprAgreeClickListener(this, editor));
        noView.setOnClickListener(new GdprDisagreeClickListener(this, editor));
        // The close and continue listeners receive only the activity, not the editor.
        closeView.setOnClickListener(new GdprCloseClickListener(this));
        closeButtonLayout.setOnClickListener(new GdprContinueClickListener(this));
    }
}
