/*
 * Robolectric tests of the fetch page, which drive it through its buttons against the pages and
 * media of the served site copy. start runs before each test and gives a fresh activity and
 * fragment. restore undoes any files a test replaced with Helpers.serve. fetch and download click
 * a button and then settle until a visible effect appears, so the assertions after them see
 * finished background work.
 */
package com.valrovo.instasaver;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.valrovo.instasaver.support.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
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

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainFragmentTest {
    /**
     * A post by sample.user whose video downloads as sunset.mp4; several tests fetch it first.
     */
    static final String POST = "http://www.instagram.com/p/SUNSET/";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * start replaces both fields before each test, and again when a test calls start itself.
     */
    MainActivity activity;
    MainActivity.MainFragment fragment;

    @Before
    public void start() {
        activity = Helpers.startMain().get();
        fragment = Helpers.page(activity, MainActivity.MainFragment.class);
    }

    @After
    public void restore() throws IOException {
        Helpers.restore();
    }

    void fetch(String link) {
        // The toast count is taken first, so only a toast shown after the click ends the wait, as
        // the error cases need.
        int toasts = ShadowToast.shownToastCount();
        // Clearing the post text makes the wait end on new text, not on text left by an earlier
        // fetch.
        fragment.postTextView.setText("");
        fragment.shareUrlEditText.setText(link);
        activity.findViewById(R.id.fetchButton).performClick();
        Helpers.settle(() -> fragment.postTextView.length() > 0 || ShadowToast.shownToastCount() > toasts);
    }

    void download(View button) {
        // The wait uses nbdownloads because each finished download, and each repost, raises it by
        // one.
        int downloads = activity.prefs.getInt("nbdownloads", 0);
        button.performClick();
        Helpers.settle(() -> activity.prefs.getInt("nbdownloads", 0) > downloads);
    }

    String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    @Test
    public void postIsShownDownloadedAndReposted() throws IOException {
        fetch(POST);
        assertEquals("Sunset at the harbour \u2600 #travel #sea\nSee you there", fragment.postTextView.getText().toString());
        assertEquals("sample.user", fragment.usernameTextView.getText().toString());
        assertEquals(View.VISIBLE, fragment.downloadImageButton.getVisibility());
        assertEquals(View.VISIBLE, fragment.profileButton.getVisibility());

        // The saved file must match the served media byte for byte.
        download(fragment.downloadVideoButton);
        File saved = new File(AppUtils.getSaveDirectory(activity), "sunset.mp4");
        assertArrayEquals(Files.readAllBytes(new File(Helpers.SITE, "cdn.example/media/sunset.mp4").toPath()),
                Files.readAllBytes(saved.toPath()));
        assertEquals(activity.getString(R.string.file_saved, saved.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        // The downloads tab already lists the new file without a manual refresh.
        assertEquals(1, Helpers.page(activity, MainActivity.DownloadsFragment.class).sortedFiles.length);

        // Repost sends the video to Instagram, or says it is missing
        download(fragment.repostButton);
        // The first repost sends a file: URI of the saved video to the Instagram package only.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals("video/mp4", sent.getType());
        assertEquals("file://" + saved.getAbsolutePath(), sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // With checkActivities on, the Instagram intent no longer resolves, so the second repost
        // ends in the instagram_not_found toast but still counts.
        shadowOf(app).checkActivities(true);
        download(fragment.repostButton);
        assertEquals(activity.getString(R.string.instagram_not_found), ShadowToast.getTextOfLatestToast());

        // A loaded interstitial starts the count again
        assertEquals(3, activity.prefs.getInt("nbdownloads", 0));
        // One download and two reposts give 3, and after onInterstitialLoaded the count is back to
        // 0.
        new InterstitialAdListener(activity).onInterstitialLoaded(false);
        assertEquals(0, activity.prefs.getInt("nbdownloads", 0));

        // Older pages give the caption as a plain "caption" value
        Helpers.serve("www.instagram.com/p/OLDFORM/index.html", ("<meta property=\"og:image\" content=\"http://media.test/img/b.jpg\">"
                + "<script>window._sharedData = {\"entry_data\":{\"PostPage\":[{\"media\":{\"code\":\"OLDFORM\","
                + "\"caption\":\"Blue hour #blue\",\"display_src\":\"x\",\"owner\":{\"username\":\"night.owl\",\"id\":\"3\"},"
                + "\"display_url\":\"http://media.test/img/b.jpg\",\"is_video\":false}}]}};</script>").getBytes("UTF-8"));
        // On the old-form page, the caption is read as a plain string from the _sharedData script,
        // and the username comes from owner.
        fetch("http://www.instagram.com/p/OLDFORM/");
        assertEquals("Blue hour #blue", fragment.postTextView.getText().toString());
        assertEquals("night.owl", fragment.usernameTextView.getText().toString());
    }

    @Test
    public void albumHasOneRowPerItem() {
        fetch("http://www.instagram.com/p/HARBOUR/");
        // The HARBOUR album gives one row per item. The first row is an image with no video
        // button; the second has both a video and an image.
        assertEquals(2, fragment.albumLayout.getChildCount());
        View first = fragment.albumLayout.getChildAt(0);
        View second = fragment.albumLayout.getChildAt(1);
        assertEquals(View.GONE, first.findViewById(R.id.albumDownloadVideoButton).getVisibility());

        // Each row's buttons act on that row's own item: the second row saves boats.mp4 and
        // boats.jpg, and the first reposts harbour.jpg as image/jpeg.
        download(second.findViewById(R.id.albumDownloadVideoButton));
        assertTrue(new File(AppUtils.getSaveDirectory(activity), "boats.mp4").isFile());
        download(second.findViewById(R.id.albumDownloadImageButton));
        assertTrue(new File(AppUtils.getSaveDirectory(activity), "boats.jpg").isFile());
        download(first.findViewById(R.id.albumRepostButton));
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("image/jpeg", sent.getType());
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/harbour.jpg"));
    }

    @Test
    public void profileButtonFetchesThePostersProfile() {
        fetch(POST);
        // The text is cleared so the wait below ends on the profile's text and not the post's.
        fragment.postTextView.setText("");
        fragment.profileButton.performClick();
        Helpers.settle(() -> fragment.postTextView.length() > 0);
        // The profile URL is built from the poster's username. A profile shows its bio as the text
        // and the HD avatar as the first media URL, and it hides repost and video download.
        assertEquals("https://www.instagram.com/sample.user/", fragment.shareUrlEditText.getText().toString());
        assertEquals("Harbour photos \u2693\nNew post every week", fragment.postTextView.getText().toString());
        assertEquals("http://cdn.example/media/avatar_hd.jpg", fragment.mediaUrls.get(0));
        assertEquals(View.GONE, fragment.repostButton.getVisibility());
        assertEquals(View.GONE, fragment.downloadVideoButton.getVisibility());
    }

    @Test
    public void captionTools() {
        fetch(POST);
        // Copy text takes the whole post text. Copy caption keeps the hashtag words but drops
        // their '#'. Copy hashtags keeps only the tags, separated by spaces.
        activity.findViewById(R.id.copyTextButton).performClick();
        assertEquals(fragment.postTextView.getText().toString(), clipboard());
        activity.findViewById(R.id.copyCaptionButton).performClick();
        assertEquals("Sunset at the harbour \u2600 travel sea\nSee you there", clipboard());
        activity.findViewById(R.id.copyHashtagButton).performClick();
        assertEquals("#travel #sea", clipboard());

        fragment.postTextView.setText("No tags here");
        // With no tags, a toast is shown and the clipboard keeps the earlier hashtags.
        activity.findViewById(R.id.copyHashtagButton).performClick();
        assertEquals(activity.getString(R.string.no_hashtag_found), ShadowToast.getTextOfLatestToast());
        assertEquals("#travel #sea", clipboard());
    }

    @Test
    public void harmlessMistakes() {
        // Each mistake ends in a toast, which is what lets fetch stop waiting: an empty link, a
        // post the site has nothing for, and text that is not a link.
        fetch("");
        assertEquals(activity.getString(R.string.enter_link), ShadowToast.getTextOfLatestToast());
        fetch("http://www.instagram.com/p/GONE/");
        assertEquals(activity.getString(R.string.nothing_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, fragment.downloadImageButton.getVisibility());
        fetch("not a link");
        assertEquals(activity.getString(R.string.nothing_found), ShadowToast.getTextOfLatestToast());
        // Setting the flag directly makes the app act offline without a real network change, and
        // afterwards no media URLs are left.
        activity.connected = false;
        fetch(POST);
        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.mediaUrls.isEmpty());
    }

    @Test
    public void translateAndLinks() {
        fetch(POST);
        // Without the translator app installed, the button asks first; the positive button opens
        // its market page, and the negative one only closes the dialog.
        activity.findViewById(R.id.translateButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Helpers.settle(() -> true);
        assertEquals("market://details?id=com.valrovo.instatranslator", shadowOf(app).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.translateButton).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Helpers.settle(() -> true);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo translator = new PackageInfo();
        translator.packageName = "com.valrovo.instatranslator";
        // Once Robolectric's package manager lists the translator, the button sends the post link
        // straight to that package as EXTRA_TEXT.
        shadowOf(app.getPackageManager()).installPackage(translator);
        activity.findViewById(R.id.translateButton).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.valrovo.instatranslator", sent.getPackage());
        assertEquals(POST, sent.getStringExtra(Intent.EXTRA_TEXT));

        // The main screen's more-apps link opens the same URL as the settings entry.
        activity.findViewById(R.id.moreAppsTextView).performClick();
        assertEquals(MoreAppsClickListener.MORE_APPS_URL, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void configOffersUpdateAndHouseAd() {
        activity.finish();
        // The house ad shows from a day after the first launch on
        app.getSharedPreferences("appHouseAdvertiser", 0).edit()
                .putLong("days_count", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        // start builds a second activity that reads the changed house-ad preference and rebinds
        // both fields to it.
        start();
        // The image appears only after background work, so settle waits for it to become visible.
        Helpers.settle(() -> fragment.houseAdImageView.getVisibility() == View.VISIBLE);
        fragment.houseAdImageView.performClick();
        assertEquals("http://appsite.example/translator.html", shadowOf(app).getNextStartedActivity().getDataString());

        // The same start also shows an update dialog, and its positive button opens update.html
        // from the site.
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.update_title),
                ((android.widget.TextView) update.findViewById(R.id.alertTitle)).getText().toString());
        ((AlertDialog) update).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Helpers.settle(() -> true);
        assertEquals("http://appsite.example/update.html", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
