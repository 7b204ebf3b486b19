/*
 * Disagree button handler on the GDPR screen that writes the same preferences as
 * GdprAgreeClickListener; it differs only in showing the disagree confirmation text.
 */
package com.valrovo.instasaver;

import android.content.SharedPreferences;
import android.view.View;

import com.valrovo.instasaver.support.AppUtils;

class GdprDisagreeClickListener implements View.OnClickListener {
    final GDPRActivity activity;
    final SharedPreferences.Editor editor;

    GdprDisagreeClickListener(GDPRActivity activity,
                              SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        editor.putBoolean("GDPR_displayed", true);
        // Disagreeing does not force npa to 1: the value still follows ctry, 1 for none or a
        // listed code and 0 otherwise.
        if (activity.prefs.getString("ctry", "none").equals("none") || AppUtils.getCountryCodes().contains(activity.prefs.getString("ctry", "fr")))
            editor.putString("npa", "1");
        else
            editor.putString("npa", "0");
        editor.apply();
        activity.agreeTextView.setText(activity.getString(R.string.gdpr_disagree_text));
        // Hiding the first view and showing the second leaves only the confirmation on screen.
        activity.firstScrollView.setVisibility(View.GONE);
        activity.secondTextLayout.setVisibility(View.VISIBLE);
    }
}
