/*
 * Click handler that has MainActivity extract the hashtags from the post text, then either shows a
 * "no hashtag" toast when the result is empty or copies the hashtags to the clipboard and confirms
 * with a toast.
 */
package com.valrovo.instasaver;

import android.view.View;
import android.widget.Toast;

class CopyHashtagClickListener implements View.OnClickListener {
    final MainActivity.MainFragment fragment;

    CopyHashtagClickListener(MainActivity.MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String hashtags = ((MainActivity)fragment.getActivity()).extractHashtags(fragment.postTextView.getText().toString());
        if (hashtags == "")
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_hashtag_found), Toast.LENGTH_SHORT).show();
        else {
            ((MainActivity)fragment.getActivity()).copyToClipboard(hashtags);
            // The toast is shown only after copyToClipboard has returned.
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.text_copied_to_clipboard), Toast.LENGTH_SHORT).show();
        }
    }
}
