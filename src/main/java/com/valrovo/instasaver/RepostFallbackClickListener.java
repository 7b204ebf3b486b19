/*
 * Album version of the repost handler, reading its own urls list instead of the fragment's
 * mediaUrls.
 */
package com.valrovo.instasaver;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class RepostFallbackClickListener implements View.OnClickListener {
    final MainActivity.MainFragment.AlbumLoadTask parent;
    final ArrayList<String> urls;

    RepostFallbackClickListener(MainActivity.MainFragment.AlbumLoadTask parent, ArrayList<String> urls) {
        this.parent = parent;
        this.urls = urls;
    }

    @Override
    public void onClick(View v) {
        // Checking size first keeps get(1) off one-element lists: ["img"] or ["img", ""] repost
        // the image, while ["img", "vid"] reposts the video.
        if (this.urls.size() > 1 && !urls.get(1).equals(""))
            parent.fragment.new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.urls.get(1), "video", "repost");
        else
            parent.fragment.new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.urls.get(0), "image", "repost");
    }
}
