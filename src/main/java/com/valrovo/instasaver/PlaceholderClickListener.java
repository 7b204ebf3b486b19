/*
 * Click handler for ProfileActivity that shows a long Snackbar with a fixed placeholder message
 * and an "Action" label given no listener.
 */
package com.valrovo.instasaver;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

class PlaceholderClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    PlaceholderClickListener(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public void onClick(View view) {
        Snackbar snackbar = Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }
}
