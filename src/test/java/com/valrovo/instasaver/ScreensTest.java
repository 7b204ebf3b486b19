/*
 * Robolectric tests that drive three of the app's screens: the consent screen after its country
 * lookup, the settings entries, and the profile grid of saved files. Both consent tests share
 * answerConsent, which waits for the lookup, checks that back does not close the screen, then
 * answers. Each test reads the intents the screens start from the application's shadow, in the
 * order they were started. Helpers.restore runs after every test to reset what the tests changed,
 * such as served answers and stored files.
 */
package com.valrovo.instasaver;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.valrovo.instasaver.support.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ScreensTest {
    /**
     * getNextStartedActivity on this application's shadow removes the intent it returns, so each
     * call sees the next started activity.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restore() throws IOException {
        Helpers.restore();
    }

    /** The consent screen once the country lookup is done, answered yes or no. */
    GDPRActivity answerConsent(boolean yes) {
        GDPRActivity activity = Robolectric.setupActivity(GDPRActivity.class);
        // The screen stores "ctry" once its lookup ends, so waiting for that key keeps the answer
        // from being given before the lookup is done.
        Helpers.settle(() -> activity.prefs.contains("ctry"));
        // Back before an answer must leave the screen open; after an answer, back finishes it
        // (checked in consentInsideTheList).
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        (yes ? activity.yesView : activity.noView).performClick();
        assertTrue(activity.prefs.getBoolean("GDPR_displayed", false));
        assertEquals(View.VISIBLE, activity.secondTextLayout.getVisibility());
        return activity;
    }

    @Test
    public void consentInsideTheList() {
        GDPRActivity activity = answerConsent(true);
        // This test serves no lookup answer of its own, so it relies on the answer in place
        // yielding "fr"; a yes answer then stores npa "1".
        assertEquals("fr", activity.prefs.getString("ctry", ""));
        assertEquals("1", activity.prefs.getString("npa", ""));
        assertEquals(activity.getString(R.string.gdpr_agree_text), activity.agreeTextView.getText().toString());
        activity.closeView.performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen must replace the task, so the flag bit is checked rather than the whole
        // flag value.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        activity.closeButtonLayout.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentOutsideTheListAndFailedLookup() throws IOException {
        // The served code "US" is expected to be stored lower case, as "us".
        Helpers.serve("ip-api.com/json", "{\"countryCode\":\"US\"}".getBytes(StandardCharsets.UTF_8));
        GDPRActivity activity = answerConsent(false);
        assertEquals("us", activity.prefs.getString("ctry", ""));
        assertEquals("0", activity.prefs.getString("npa", ""));
        assertEquals(activity.getString(R.string.gdpr_disagree_text), activity.agreeTextView.getText().toString());

        // Clearing the preferences removes "ctry", so the second answerConsent waits for a new
        // lookup instead of passing at once on the old key.
        activity.prefs.edit().clear().commit();
        Helpers.serve("ip-api.com/json", null);
        activity = answerConsent(false);
        // With no answer served, the lookup fails, "none" is stored and npa becomes "1" even
        // though the answer is no.
        assertEquals("none", activity.prefs.getString("ctry", ""));
        assertEquals("1", activity.prefs.getString("npa", ""));
    }

    @Test
    public void settingsEntries() {
        SettingPreferenceActivity activity = Robolectric.setupActivity(SettingPreferenceActivity.class);
        assertTrue(((SwitchPreference) activity.findPreference("auto_detect")).isChecked());
        assertTrue(((SwitchPreference) activity.findPreference("keep_notif")).isChecked());
        // Each row holds the preference key, the action expected on the started intent, and its
        // expected data string; null means the intent carries no data.
        String[][] opens = {
                {"batteryOptimize", Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, null},
                {"share", Intent.ACTION_CHOOSER, null},
                {"rate", Intent.ACTION_VIEW, "market://details?id=com.valrovo.instasaver"},
                {"moreapps", Intent.ACTION_VIEW, MoreAppsClickListener.MORE_APPS_URL},
                {"privacy", Intent.ACTION_VIEW, "http://appsite.example/privacy.html"}};
        for (String[] entry : opens) {
            Preference preference = activity.findPreference(entry[0]);
            preference.getOnPreferenceClickListener().onPreferenceClick(preference);
            Intent intent = shadowOf(app).getNextStartedActivity();
            // The key is the assertion message, so a failure names the preference.
            assertEquals(entry[0], entry[1], intent.getAction());
            assertEquals(entry[0], entry[2], intent.getDataString());
        }
        Preference adPersonalization = activity.findPreference("adPersonalization");
        adPersonalization.getOnPreferenceClickListener().onPreferenceClick(adPersonalization);
        assertEquals(GDPRActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileScreen() throws IOException {
        File directory = AppUtils.getSaveDirectory(app);
        File picture = new File(directory, "pic.jpg");
        File video = new File(directory, "clip.mp4");
        Files.write(picture.toPath(), new byte[]{1});
        Files.write(video.toPath(), new byte[]{1});
        // The video is given the later time, and the grid shows it first: position 0 opens
        // video/mp4 and position 1 reposts image/jpeg.
        picture.setLastModified(1000000);
        video.setLastModified(2000000);
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity activity = controller.get();
        assertTrue(((AdView) activity.findViewById(R.id.adView)).getAdUnitId().endsWith("765"));
        assertEquals(2, activity.gridView.getAdapter().getCount());
        // The thumbnail is cached under the video's file name; loading the thumbnail for position
        // 0 must return that same file.
        File thumbnail = MainActivity.saveBitmapToCache(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), video.getName());
        PictureGridAdapter adapter = (PictureGridAdapter) activity.gridView.getAdapter();
        assertEquals(thumbnail, adapter.new ThumbnailLoadTask(0, null).doInBackground());

        activity.gridView.performItemClick(null, 0, 0);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("video/mp4", view.getType());
        assertEquals("file://" + video.getAbsolutePath(), view.getDataString());

        ProfileItemMenuListener menu = new ProfileItemMenuListener(new ProfileItemLongClickListener(activity), 1);
        menu.onMenuItemClick(new RoboMenuItem(R.id.repost_grid_item_menu_button));
        Intent repost = shadowOf(app).getNextStartedActivity();
        assertEquals("com.instagram.android", repost.getPackage());
        assertEquals("image/jpeg", repost.getType());
        // Deleting position 1 removes the picture from disk and leaves one item in the grid.
        menu.onMenuItemClick(new RoboMenuItem(R.id.delete_grid_item_menu_button));
        assertFalse(picture.exists());
        assertEquals(1, activity.gridView.getAdapter().getCount());

        activity.findViewById(R.id.fab).performClick();
        Helpers.settle(() -> true);
        ArrayList<View> snackbar = new ArrayList<>();
        // Exactly one view with the snackbar's text is expected in the window once the click has
        // settled.
        activity.getWindow().getDecorView().findViewsWithText(snackbar, "Replace with your own action", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, snackbar.size());

        // This file appears after the screen was built; pausing and resuming must reload the grid,
        // giving the one remaining file plus this one.
        Files.write(new File(directory, "new.jpg").toPath(), new byte[]{1});
        controller.pause().resume();
        assertEquals(2, activity.gridView.getAdapter().getCount());
    }
}
