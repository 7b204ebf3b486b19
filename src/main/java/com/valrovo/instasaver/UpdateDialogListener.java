/*
 * Dialog button handler that looks up "update_link" from its StringResolver at click time, not at
 * construction, and opens it with an ACTION_VIEW intent from the AdFetchTask's context.
 */
package com.valrovo.instasaver;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateDialogListener implements DialogInterface.OnClickListener {
    final MainActivity.MainFragment.AdFetchTask parent;
    final thirdparty.json.parser.StringResolver stringSource;

    UpdateDialogListener(MainActivity.MainFragment.AdFetchTask parent, thirdparty.json.parser.StringResolver stringSource) {
        this.parent = parent;
        this.stringSource = stringSource;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        parent.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(stringSource.getString("update_link"))));
    }
}
