/*
 * Click handler from an album load task that downloads index 1 of its urls list as a video without
 * reposting, through a DownloadTask made on the parent's fragment; the list needs at least two
 * entries.
 */
package com.valrovo.instasaver;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class VideoDownloadClickListener implements View.OnClickListener {
    final MainActivity.MainFragment.AlbumLoadTask parent;
    final ArrayList<String> urls;

    VideoDownloadClickListener(MainActivity.MainFragment.AlbumLoadTask parent, ArrayList<String> urls) {
        this.parent = parent;
        this.urls = urls;
    }

    @Override
    public void onClick(View v) {
        parent.fragment.new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this.urls.get(1), "video", "noRepost");
    }
}
