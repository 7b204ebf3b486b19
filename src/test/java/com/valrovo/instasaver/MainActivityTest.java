/*
 * Robolectric tests of the main screen, covering first start, tab and page sync, the options menu,
 * clipboard-driven fetching, the persistent notification, the rate prompt, the downloads tab and
 * the static name and hashtag helpers. Most tests start from Helpers.startMain. The first test
 * builds the activity bare so it can see the first-start path. Started activities are checked in
 * order with getNextStartedActivity, which removes each intent it returns.
 */
package com.valrovo.instasaver;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valrovo.instasaver.support.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ConscryptMode OFF makes Robolectric use the JVM's own security provider instead of Conscrypt.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartOpensConsentAndAsksForStorage() {
        // Robolectric gives each test empty preferences, so without GDPR_displayed this is a first
        // start: the consent screen opens and ClipboardService starts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(GDPRActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ClipboardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The storage dialog is found by its message text among all shown dialogs, and its
        // positive button is pressed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null && message.getText().toString().equals(activity.getString(R.string.storage_permission_text))) {
                ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        // Settling on a condition that is already true only runs the main-looper tasks now due,
        // here the permission request.
        Helpers.settle(() -> true);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void tabsPagesAndMenu() {
        MainActivity activity = Helpers.startMain().get();
        // Tabs and pages stay in step both ways: selecting tab 2 moves the pager to page 2, and
        // moving the pager to page 1 selects tab 1.
        activity.actionBar.setSelectedNavigationItem(2);
        assertEquals(2, activity.viewPager.getCurrentItem());
        activity.findViewById(R.id.homeButton).performClick();
        assertEquals(0, activity.actionBar.getSelectedNavigationIndex());
        activity.viewPager.setCurrentItem(1);
        assertEquals(1, activity.actionBar.getSelectedNavigationIndex());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingPreferenceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_downloads);
        assertEquals(ProfileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copiedLinkIsPastedAndFetched() {
        ActivityController<MainActivity> controller = Helpers.startMain();
        MainActivity.MainFragment fragment = Helpers.page(controller.get(), MainActivity.MainFragment.class);
        // The service is created before the clip is set, so the new clip results in a started
        // intent with autoLinkPaste set to true.
        Robolectric.buildService(ClipboardService.class).create();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", MainFragmentTest.POST));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("autoLinkPaste", false));
        // Pausing, delivering the intent and resuming hands it to the running activity, which
        // pastes the link and fetches it; settle waits for the post text.
        controller.pause().newIntent(intent).resume();
        Helpers.settle(() -> fragment.postTextView.length() > 0);
        assertEquals(MainFragmentTest.POST, fragment.shareUrlEditText.getText().toString());
        assertEquals("sample.user", fragment.usernameTextView.getText().toString());

        // With auto_detect off, the same clip starts no activity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_detect", false).commit();
        clipboard.setPrimaryClip(ClipData.newPlainText("", MainFragmentTest.POST));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationFollowsKeepSetting() {
        Helpers.startMain();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification count follows keep_notif as soon as the preference is committed,
        // without a restart: 1, then 0, then 1 again.
        assertEquals(1, shadowOf(notifications).size());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keep_notif", false).commit();
        assertEquals(0, shadowOf(notifications).size());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keep_notif", true).commit();
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void rateDialogOnEighthLaunchAfterFourDays() {
        // 5 days is 432,000,000 ms; the L makes the last multiplication a long one.
        long fiveDaysAgo = System.currentTimeMillis() - 5 * 24 * 3600 * 1000L;
        // With 6 launches stored, the first startMain below is the seventh launch and shows no
        // dialog. The second, the eighth, shows the rate dialog and resets launch_count to 0.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 6).putLong("date_firstlaunch", fiveDaysAgo).commit();
        Helpers.startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MainActivity activity = Helpers.startMain().get();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rate_title), shadowOf(rate).getTitle().toString());
        assertEquals(0, app.getSharedPreferences("apprater", 0).getLong("launch_count", -1));
        // No store app: the flag is still saved
        shadowOf(app).checkActivities(true);
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Helpers.settle(() -> true);
        assertTrue(app.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
        shadowOf(app).checkActivities(false);
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Helpers.settle(() -> true);
        assertEquals("market://details?id=com.valrovo.instasaver", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void downloadsTab() throws IOException {
        MainActivity activity = Helpers.startMain().get();
        File directory = AppUtils.getSaveDirectory(activity);
        File older = new File(directory, "old.jpg");
        File video = new File(directory, "clip.mp4");
        // notes.txt is neither .jpg nor .mp4, and it is expected to be missing from sortedFiles
        // below.
        for (File file : new File[]{older, video, new File(directory, "notes.txt")}) {
            Files.write(file.toPath(), new byte[]{1});
        }
        // Times are in ms and the video is newer, so sorting newest first puts it at index 0.
        older.setLastModified(1000000);
        video.setLastModified(2000000);
        // The video gets a cached thumbnail so the delete step can check that the cache entry goes
        // with the file.
        assertTrue(MainActivity.saveBitmapToCache(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), video.getName()).isFile());
        MainActivity.DownloadsFragment downloads = Helpers.page(activity, MainActivity.DownloadsFragment.class);
        downloads.refreshList();
        assertArrayEquals(new File[]{video, older}, downloads.sortedFiles);
        GridView grid = downloads.gridView;
        // Row 0 is the video, so its play icon shows; row 1 is the image, so its icon is gone.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.imagePlayIcon).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.imagePlayIcon).getVisibility());

        DownloadsItemLongClickListener longPress = new DownloadsItemLongClickListener(downloads);
        DownloadsItemMenuListener menu = new DownloadsItemMenuListener(longPress, 0);
        menu.onMenuItemClick(new RoboMenuItem(R.id.share_grid_item_menu_button));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser carries the real send intent in EXTRA_INTENT, and that intent's type comes
        // from the .mp4 name.
        assertEquals("video/mp4", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // From here on, unresolved intents throw, so the Instagram-only repost fails and shows
        // instagram_not_found.
        shadowOf(app).checkActivities(true);
        menu.onMenuItemClick(new RoboMenuItem(R.id.repost_grid_item_menu_button));
        assertEquals(activity.getString(R.string.instagram_not_found), ShadowToast.getTextOfLatestToast());
        // Delete removes the file and its cached thumbnail, refreshes the list to the older image
        // alone, and then shows the file_deleted toast.
        menu.onMenuItemClick(new RoboMenuItem(R.id.delete_grid_item_menu_button));
        assertFalse(video.exists());
        assertFalse(MainActivity.hasCachedFile(activity, video.getName()));
        assertArrayEquals(new File[]{older}, downloads.sortedFiles);
        assertEquals(activity.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileNamesAndHashtags() {
        // The name is cut at '?', so the "/b" inside the query does not count; passing true drops
        // the extension.
        assertEquals("a.jpg", MainActivity.getFileNameFromUrl("http://cdn.example/x/a.jpg?size=1&p=/b", false));
        assertEquals("a", MainActivity.getFileNameFromUrl("http://cdn.example/x/a.jpg", true));
        MainActivity activity = Helpers.startMain().get();
        // The cached file for a video name is a JPEG with a v_ prefix: "a.mp4" becomes "v_a.jpg".
        assertEquals("v_a.jpg", MainActivity.getCachedFile(activity, "a.mp4").getName());
        // Tags keep accented letters, digits and underscores. A tag ends at punctuation and may
        // follow a letter, as in "y#b_2". Tags are joined by single spaces.
        assertEquals("#été #b_2", activity.extractHashtags("x #été, y#b_2!"));
        assertTrue("" == activity.extractHashtags("no tags"));
    }
}
