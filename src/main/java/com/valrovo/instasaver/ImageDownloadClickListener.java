package com.valrovo.instasaver;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class ImageDownloadClickListener implements View.OnClickListener {
    final MainActivity.MainFragment.AlbumLoadTask parent;
    final ArrayList urls;

    ImageDownloadClickListener(MainActivity.MainFragment.AlbumLoadTask parent, ArrayList urls) {
        this.parent = parent;
        this.urls = urls;
    }

    @Override
    public void onClick(View v) {
        // urls must hold a String at index 0, or the cast throws.
        parent.fragment.new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String) this.urls.get(0), "image", "noRepost");
    }
}
