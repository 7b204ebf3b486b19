/*
 * Static helpers that choose and create the InstaSaver save folder, launch the GDPR or main
 * screen, and supply a fixed list of two-letter lowercase codes.
 */
package com.valrovo.instasaver.support;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.valrovo.instasaver.GDPRActivity;
import com.valrovo.instasaver.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    public static File getSaveDirectory(Context context) {
        File saveDir;
        // Falls back to app-private internal storage when external storage is not mounted for
        // reading and writing.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveDir = new File(context.getFilesDir(), "InstaSaver/");
        } else {
            saveDir = new File(Environment.getExternalStorageDirectory(), "InstaSaver/");
        }

        // Returns null when the folder is missing and mkdirs fails, so callers must check for null
        // before writing.
        if (!saveDir.exists()) {
            if (!saveDir.mkdirs()) {
                Log.d("Saver diretory", "failed to create directory");
                return null;
            }
        }

        return saveDir;
    }

    public static void openGdpr(Context context) {
        Intent mainIntent = new Intent(context, GDPRActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and NO_HISTORY keeps it off the
        // back stack once the user leaves it.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }

    public static void openMain(Context context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        // Together with NEW_TASK, CLEAR_TASK empties the current task first, so MainActivity
        // becomes its only activity and back does not return to earlier screens.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(mainIntent);
    }

    public static List<String> getCountryCodes() {
        // Builds a new mutable list of 32 lowercase codes on each call, with both gb and uk
        // present, so comparisons need lowercase input.
        List<String> codes = new ArrayList<>();
        codes.add("at");
        codes.add("be");
        codes.add("bg");
        codes.add("cy");
        codes.add("cz");
        codes.add("de");
        codes.add("dk");
        codes.add("ee");
        codes.add("es");
        codes.add("fi");
        codes.add("fr");
        codes.add("gb");
        codes.add("gr");
        codes.add("hr");
        codes.add("hu");
        codes.add("ie");
        codes.add("is");
        codes.add("it");
        codes.add("li");
        codes.add("lt");
        codes.add("lu");
        codes.add("lv");
        codes.add("mt");
        codes.add("nl");
        codes.add("no");
        codes.add("pl");
        codes.add("pt");
        codes.add("ro");
        codes.add("se");
        codes.add("si");
        codes.add("sk");
        codes.add("uk");
        return codes;
    }
}
