/*
 * Continue button handler on the GDPR screen; like the close handler, it only calls
 * AppUtils.openMain for the activity.
 */
package com.valrovo.instasaver;

import android.view.View;

import com.valrovo.instasaver.support.AppUtils;

class GdprContinueClickListener implements View.OnClickListener {
    final GDPRActivity activity;

    GdprContinueClickListener(GDPRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openMain(activity);
    }
}
