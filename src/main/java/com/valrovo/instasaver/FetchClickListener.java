/*
 * Click handler that hands every click straight to the fragment's fetchMedia and keeps no state of
 * its own.
 */
package com.valrovo.instasaver;

import android.view.View;

class FetchClickListener implements View.OnClickListener {
    final MainActivity.MainFragment fragment;

    FetchClickListener(MainActivity.MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fetchMedia();
    }
}
