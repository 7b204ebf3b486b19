package com.valrovo.instasaver;

import android.view.View;

/**
 * Each click calls fetchMedia on the fragment it was built with.
 */
class FragmentClickListener implements View.OnClickListener {
    final MainActivity.MainFragment fragment;

    FragmentClickListener(MainActivity.MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fetchMedia();
    }
}
