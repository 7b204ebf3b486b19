package com.valrovo.instasaver;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

class ProfileItemMenuListener implements PopupMenu.OnMenuItemClickListener {
    final ProfileItemLongClickListener parent;
    /**
     * Position in parent.activity.sortedFiles, fixed when the menu is built, so it must still
     * match that array when an item is chosen.
     */
    final int index;

    ProfileItemMenuListener(ProfileItemLongClickListener parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.share_grid_item_menu_button) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("file://" + parent.activity.sortedFiles[index].getAbsolutePath()));
            // The type comes from the name alone: "clip.mp4" goes as video/mp4, and any other name
            // as image/jpeg.
            if (parent.activity.sortedFiles[index].getName().endsWith(".mp4"))
                sendIntent.setType("video/mp4");
            else
                sendIntent.setType("image/jpeg");
            parent.activity.startActivity(Intent.createChooser(sendIntent,
                    parent.activity.getResources().getText(R.string.share_using)));
        } else if (item.getItemId() == R.id.delete_grid_item_menu_button) {
            // The thumbnail entry is dropped first, whether or not the delete below succeeds.
            parent.activity.deleteCachedThumbnail(parent.activity.sortedFiles[index].getName());
            if (parent.activity.sortedFiles[index].delete()) {
                // Runs only when delete() reports success; otherwise no refresh and no toast
                // follow.
                parent.activity.refresh();
                Toast.makeText(parent.activity, R.string.file_deleted, Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == R.id.repost_grid_item_menu_button) {
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("file://" + parent.activity.sortedFiles[index].getAbsolutePath()));
                // Limits the send to that package; when it is not installed, startActivity throws
                // ActivityNotFoundException, caught below to show a toast.
                sendIntent.setPackage("com.instagram.android");
                if (parent.activity.sortedFiles[index].getName().endsWith(".mp4"))
                    sendIntent.setType("video/mp4");
                else
                    sendIntent.setType("image/jpeg");
                parent.activity.startActivity(sendIntent);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(parent.activity, R.string.instagram_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        // Returns false for every item, handled or not.
        return false;
    }
}
