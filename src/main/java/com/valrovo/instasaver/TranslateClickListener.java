/*
 * Click handler in the main fragment that sends the link field's text as plain text to a companion
 * translator app. It first probes the package manager for that app; when the lookup throws
 * NameNotFoundException, it shows a dialog offering to install the app or cancel.
 */
package com.valrovo.instasaver;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

class TranslateClickListener implements View.OnClickListener {
    final MainActivity.MainFragment fragment;

    TranslateClickListener(MainActivity.MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            // getApplicationInfo serves only as an existence check: its result is ignored, and a
            // missing package jumps to the catch.
            MainActivity.MainFragment.appContext.getPackageManager().getApplicationInfo("com.valrovo.instatranslator", 0);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, fragment.shareUrlEditText.getText().toString());
            // setPackage limits the share to that one app, so no chooser appears.
            sendIntent.setPackage("com.valrovo.instatranslator");
            fragment.startActivity(sendIntent);
        } catch (PackageManager.NameNotFoundException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.MainFragment.appContext);
            AlertDialog dialog = builder.create();
            dialog.setTitle("InstaTranslator");
            dialog.setMessage(fragment.getString(R.string.instatranslator_not_found));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, fragment.getString(R.string.install),
                    new InstallTranslatorClickListener(this));
            // The cancel listener is handed the dialog itself so it can cancel it.
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                    fragment.getString(R.string.cancel),
                    new DialogCancelListener(this, dialog));
            dialog.show();
        }
    }
}
