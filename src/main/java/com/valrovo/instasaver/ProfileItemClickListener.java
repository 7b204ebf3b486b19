package com.valrovo.instasaver;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the pressed file of the profile grid in a viewer, as a video or an image by its name.
 */
class ProfileItemClickListener implements AdapterView.OnItemClickListener {
    final ProfileActivity activity;

    ProfileItemClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(Uri.parse("file://" + activity.sortedFiles[position].getAbsolutePath()),
                activity.sortedFiles[position].getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg");
        try {
            activity.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
