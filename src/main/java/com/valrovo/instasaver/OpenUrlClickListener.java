/*
 * Click handler that opens its fixed URL with an ACTION_VIEW intent, started from the creating
 * AdFetchTask's context, so the system chooses an app that can show the link.
 */
package com.valrovo.instasaver;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenUrlClickListener implements View.OnClickListener {
    final MainActivity.MainFragment.AdFetchTask parent;
    final String url;

    OpenUrlClickListener(MainActivity.MainFragment.AdFetchTask parent, String url) {
        this.parent = parent;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        parent.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
