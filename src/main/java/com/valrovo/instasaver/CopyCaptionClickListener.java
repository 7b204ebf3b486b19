/*
 * Click handler that copies the fragment's post text to the clipboard with every "#" removed, so
 * "#sunset #beach" becomes "sunset beach", and then shows a short confirmation toast.
 */
package com.valrovo.instasaver;

import android.view.View;
import android.widget.Toast;

class CopyCaptionClickListener implements View.OnClickListener {
    final MainActivity.MainFragment fragment;

    CopyCaptionClickListener(MainActivity.MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) fragment.getActivity()).copyToClipboard(fragment.postTextView.getText().toString().replaceAll("#",""));
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.text_copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }
}
