/*
 * Grid adapter over a fixed array of downloaded files: getView inflates or reuses a cell, shows
 * the play icon for .mp4 files and starts a ThumbnailLoadTask for that position. The task resolves
 * an image file off the UI thread, using the file itself for non-videos and a cached or newly
 * created micro thumbnail for .mp4 files. Picasso then loads that file into the cell's image view,
 * and the array's length sets the number of cells.
 */
package com.valrovo.instasaver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * An adapter that displays downloaded images and videos in a grid.
 */
public class PictureGridAdapter extends BaseAdapter {

    /** The context. */
    private Context context;
    /**
     * Indexed by ThumbnailLoadTask with the position it was given; ProfileActivity.refresh builds
     * a new adapter with a new array instead of changing this one.
     */
    public final File[] files;

    public PictureGridAdapter(Context context, File[] files) {
        this.context = context;

        this.files = files;
    }


    // Inflate or reuse a grid item and load its thumbnail in the background
    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater gridPictureItemInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;
        File file = files[position];
        // A recycled convertView keeps its old children, so both image views are reset below.
        if (convertView == null) {
            gridView = gridPictureItemInflater.inflate(R.layout.grid_picture_item, null);
        } else {
            gridView = convertView;
        }
        ImageView ivGridImage = (ImageView) gridView.findViewById(R.id.ivGridImage);
        ImageView playImage = (ImageView) gridView.findViewById(R.id.imagePlayIcon);
        if (file.getName().endsWith(".mp4")) {
            playImage.setVisibility(View.VISIBLE);
        } else {
            playImage.setVisibility(View.GONE);
        }
        // Clearing the bitmap first stops a recycled cell from showing the previous file's picture
        // while the new task runs.
        ivGridImage.setImageBitmap(null);
        // Each call starts its own task for this position, including calls for a recycled cell.
        ThumbnailLoadTask task = new ThumbnailLoadTask(position, ivGridImage);
        task.execute();
        return gridView;
    }

    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    public class ThumbnailLoadTask extends AsyncTask<String, Void, File> {

        /**
         * Weak, so a pending task does not keep a discarded cell's view alive.
         */
        private final WeakReference<ImageView> imageRef;
        private int position;

        public ThumbnailLoadTask(int position, ImageView imageView) {
            imageRef = new WeakReference<ImageView>(imageView);
            this.position = position;
        }

        @Override
        protected File doInBackground(String... args) {
            try {
                String name = files[position].getName();
                if (name.endsWith(".mp4")) {
                    // The cache is keyed by the video's file name, and a hit skips decoding the
                    // video.
                    if (MainActivity.hasCachedFile(context, files[position].getName())) {
                        return MainActivity.getCachedFile(context, name);
                    } else {
                        Bitmap bmThumbnail =
                                ThumbnailUtils.createVideoThumbnail(files[position].getAbsolutePath(),
                                        MediaStore.Video.Thumbnails.MICRO_KIND);
                        return MainActivity.saveBitmapToCache(context, bmThumbnail, name);
                    }

                } else {
                    return files[position];
                }
            } catch (Exception e) {
                // Any failure yields null, which onPostExecute passes on to Picasso.
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            try {
                // onPostExecute runs on the UI thread; if the view was collected or loading
                // throws, the exception is caught and nothing is shown.
                ImageView ivGridImage = imageRef.get();
                Picasso.with(context).load(file).fit().into(ivGridImage);
            } catch (Exception e) {
            }
        }
    }
}
