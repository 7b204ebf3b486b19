/*
 * Agree button handler on the GDPR screen: it records that the notice was shown, sets npa from the
 * stored country and swaps the first scroll view for the confirmation text.
 */
package com.valrovo.instasaver;

import android.content.SharedPreferences;
import android.view.View;

import com.valrovo.instasaver.support.AppUtils;

class GdprAgreeClickListener implements View.OnClickListener {
    final GDPRActivity activity;
    final SharedPreferences.Editor editor;

    GdprAgreeClickListener(GDPRActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        editor.putBoolean("GDPR_displayed", true);
        // npa becomes 1 when no country was found (ctry is none) or the stored code is in
        // AppUtils.getCountryCodes(); otherwise it becomes 0.
        if (activity.prefs.getString("ctry", "none").equals("none") || AppUtils.getCountryCodes().contains(activity.prefs.getString("ctry", "fr")))
            editor.putString("npa", "1");
        else
            editor.putString("npa", "0");

        // Both values are written together in one asynchronous apply.
        editor.apply();
        activity.agreeTextView.setText(activity.getString(R.string.gdpr_agree_text));
        activity.firstScrollView.setVisibility(View.GONE);
        activity.secondTextLayout.setVisibility(View.VISIBLE);
    }
}
