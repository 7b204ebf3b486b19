/*
 * Click handler that copies the fragment's post text to the clipboard unchanged, keeping any "#"
 * characters, and confirms with a short toast.
 */
package com.valrovo.instasaver;

import android.view.View;
import android.widget.Toast;

class CopyTextClickListener implements View.OnClickListener {
    final MainActivity.MainFragment fragment;

    CopyTextClickListener(MainActivity.MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) fragment.getActivity()).copyToClipboard(fragment.postTextView.getText().toString());
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.text_copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }
}
