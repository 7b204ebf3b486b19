/*
 * Click handler that reposts the fragment's media: a non-empty video URL at index 1 of mediaUrls
 * is downloaded as a video, otherwise the image at index 0 is used, both with "repost".
 */
package com.valrovo.instasaver;

import android.os.AsyncTask;
import android.view.View;

class RepostClickListener implements View.OnClickListener {
    final MainActivity.MainFragment fragment;

    RepostClickListener(MainActivity.MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.mediaUrls.get(1).equals(""))
            fragment.new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fragment.mediaUrls.get(1), "video", "repost");
        else
            fragment.new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fragment.mediaUrls.get(0), "image", "repost");
    }
}
