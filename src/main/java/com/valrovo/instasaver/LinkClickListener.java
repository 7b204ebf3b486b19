/*
 * Click handler that fills the fragment's link field with MainActivity's clipboard text, then
 * starts a media fetch.
 */
package com.valrovo.instasaver;

import android.view.View;

class LinkClickListener implements View.OnClickListener {
    final MainActivity.MainFragment fragment;

    LinkClickListener(MainActivity.MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Pastes the clipboard link and loads its media
        String urlString;
        // The cast needs the fragment attached to a MainActivity, because getActivity returns null
        // once it is detached.
        urlString = ((MainActivity)fragment.getActivity()).getClipboardText();
        fragment.shareUrlEditText.setText(urlString);
        fragment.fetchMedia();
    }
}
