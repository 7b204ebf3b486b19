/*
 * Click handler in the main fragment that, when mediaUrls has at least four entries, puts the
 * entry at index 3 into the link field and fetches media for it.
 */
package com.valrovo.instasaver;

import android.view.View;

class ProfileLinkClickListener implements View.OnClickListener {
    final MainActivity.MainFragment fragment;

    ProfileLinkClickListener(MainActivity.MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // With three or fewer entries the click does nothing.
        if (fragment.mediaUrls.size() > 3) {
            fragment.shareUrlEditText.setText(fragment.mediaUrls.get(3));
            fragment.fetchMedia();
        }
    }
}
