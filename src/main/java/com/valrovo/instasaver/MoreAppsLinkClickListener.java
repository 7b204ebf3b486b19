/*
 * Click handler in the main fragment that opens a URL fixed at construction in whatever app
 * handles ACTION_VIEW, starting it from the fragment's appContext.
 */
package com.valrovo.instasaver;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MoreAppsLinkClickListener implements View.OnClickListener {

    final String url;
    final MainActivity.MainFragment fragment;

    MoreAppsLinkClickListener(MainActivity.MainFragment fragment,
                              String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // The URL string is parsed on each click rather than at construction.
        Intent browserIntent =
                new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        fragment.appContext.startActivity(browserIntent);
    }


}
