/*
 * Click handler that runs a new DownloadTask on the thread pool executor for the image URL at
 * index 0 of the fragment's mediaUrls, without reposting.
 */
package com.valrovo.instasaver;

import android.os.AsyncTask;
import android.view.View;

class DownloadImageClickListener implements View.OnClickListener {
    final MainActivity.MainFragment fragment;

    DownloadImageClickListener(MainActivity.MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fragment.mediaUrls.get(0), "image", "noRepost");
    }
}
