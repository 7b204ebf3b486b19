/*
 * Carries out the choice made in a downloads-grid popup: share sends the file to a chooser, delete
 * removes its cached thumbnail and then the file before reloading the grid, and repost sends the
 * file straight to one named package. The long-click listener builds one instance per menu with
 * the pressed position. Every branch reads the file through parent.fragment.sortedFiles, so that
 * array must still hold the same file at that index when an item is chosen. refreshList replaces
 * the array with a freshly sorted one.
 */
package com.valrovo.instasaver;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

/**
 * Handles share, delete and repost for the downloads grid. position indexes the fragment's
 * sortedFiles as they were when the menu opened.
 */
class DownloadsItemMenuListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Reached only for its fragment, which supplies the file array, the activity and the
     * resources.
     */
    final DownloadsItemLongClickListener parent;
    /**
     * Grid position of the pressed cell, used as the index into sortedFiles in every branch.
     */
    final int position;

    DownloadsItemMenuListener(DownloadsItemLongClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.share_grid_item_menu_button) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            String stringURI = "file://" + parent.fragment.sortedFiles[position].getAbsolutePath();
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(stringURI));
            // The MIME type comes from the name alone: a name ending in .mp4 goes out as
            // video/mp4, and anything else as image/jpeg.
            if (parent.fragment.sortedFiles[position].getName().endsWith(".mp4")) {
                shareIntent.setType("video/mp4");
            } else {
                shareIntent.setType("image/jpeg");
            }
            // The chooser lets the user pick the receiving app, with share_using as its title.
            parent.fragment.startActivity(Intent.createChooser(shareIntent,
                    parent.fragment.getResources().getText(R.string.share_using)));
        } else if (item.getItemId() == R.id.delete_grid_item_menu_button) {
            ((MainActivity) parent.fragment.getActivity()).deleteCachedVideo(parent.fragment.sortedFiles[position].getName());
            // The cached thumbnail is removed by name before the file itself. The grid reload and
            // the toast happen only if File.delete reports success, so when it fails the grid
            // stays as it was.
            if (parent.fragment.sortedFiles[position].delete()) {
                parent.fragment.refreshList();
                Toast.makeText(parent.fragment.getActivity(), R.string.file_deleted, Toast.LENGTH_SHORT).show();

            }
        }else if (item.getItemId() == R.id.repost_grid_item_menu_button) {
            // Builds the same stream and MIME type as share, but sends them without a chooser to
            // the package set below.
            try{
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                String stringURI = "file://" + parent.fragment.sortedFiles[position].getAbsolutePath();
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(stringURI));
                // Restricting the package makes startActivity throw ActivityNotFoundException when
                // that app is absent. That case is reported with a toast.
                shareIntent.setPackage("com.instagram.android");
                if (parent.fragment.sortedFiles[position].getName().endsWith(".mp4")) {
                    shareIntent.setType("video/mp4");
                } else {
                    shareIntent.setType("image/jpeg");
                }
                parent.fragment.startActivity(shareIntent);
            }catch(ActivityNotFoundException e){
                Toast.makeText(parent.fragment.getActivity(),R.string.instagram_not_found,Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }
}
