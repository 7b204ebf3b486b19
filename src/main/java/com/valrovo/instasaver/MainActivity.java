/*
 * Runs the app's main screen: three fragments in a ViewPager tied to action-bar tabs, plus the
 * helpers they share. onCreate sets up, in order, consent, the rating prompt, storage permission,
 * the clipboard service, a connectivity check, the ongoing notification and ads. MainFragment
 * loads a link on a worker thread through PageLoader, which fills mediaUrls and albums, and then
 * showMedia draws the result on the UI thread. A DownloadTask saves a chosen file, drives the
 * progress notification and calls refreshDownloads. DownloadsFragment lists the save directory in
 * sortedFiles, which the grid's menu listeners index into.
 */
package com.valrovo.instasaver;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.appodeal.ads.Appodeal;
import com.squareup.picasso.Picasso;
import com.valrovo.instasaver.support.AdLaunchTracker;
import com.valrovo.instasaver.support.AppRater;
import com.valrovo.instasaver.support.AppUtils;
import com.valrovo.instasaver.support.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import thirdparty.json.parser.StringResolver;

/**
 * The main screen: three tabs (fetch a post, the downloads, how to use) over one pager.
 */
public class MainActivity extends AppCompatActivity implements ActionBar.TabListener {
    static final String APPODEAL_KEY = "instasaver";
    /**
     * Id of the notification channel, used for every notification this class posts.
     */
    static final String NOTIFICATION_CHANNEL = "instasaver";
    /**
     * One id for both notify and cancel. Each update therefore replaces the previous notification,
     * and cancelNotification removes it.
     */
    static final int NOTIFICATION_ID = 1;

    ActionBar actionBar;
    ViewPager viewPager;
    /**
     * The private saverPrefs store, holding the consent flag, the npa value and the download
     * count.
     */
    SharedPreferences prefs;
    /**
     * Kept in a field because the preference store holds its listeners weakly. It is unregistered
     * in onDestroy.
     */
    SharedPreferences.OnSharedPreferenceChangeListener notificationPrefListener;
    /**
     * Starts false, so fetchMedia refuses until something sets it. It is volatile so that a write
     * from another thread is seen by the UI thread's read.
     */
    volatile boolean connected = false;
    /**
     * Whether the reminder notification stays between downloads. It is read from keep_notif in the
     * default preferences and is true when unset.
     */
    boolean keepNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A private store, separate from the default preferences that hold the settings screen's
        // values.
        prefs = getSharedPreferences("saverPrefs", Context.MODE_PRIVATE);
        // The consent screen opens while GDPR_displayed is unset, and this activity keeps building
        // its own UI underneath.
        if (!prefs.getBoolean("GDPR_displayed", false)) {
            AppUtils.openGdpr(this);
        }
        AppRater.maybeShowRate(this);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // Pages are built on demand: position 0 is fetch, 1 is downloads, and any other position
        // is how-to. This order must match the tab titles added below, since a tab's position is
        // used directly as the page index.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new MainFragment();
                }
                return position == 1 ? new DownloadsFragment() : new HowToUseFragment();
            }

            @Override
            public int getCount() {
                // Three pages, one per tab.
                return 3;
            }
        });
        // All three pages stay, so the first page's fetch and its config check are not redone.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tab order follows the pages: home, downloads, how-to.
        for (int title : new int[]{R.string.home, R.string.downloads, R.string.how_to}) {
            actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
        }

        // Without write access to external storage, the user is asked through a dialog. The
        // refresh after a grant happens in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.storage_permission_text)
                    .setPositiveButton(R.string.allow, new StoragePermissionClickListener(this))
                    .show();
        }
        startService(new Intent(this, ClipboardService.class));
        // Runs the connectivity check off the UI thread.
        new Thread(new InternetCheckRunnable(this)).start();

        // keep_notif lives in the default preferences, which the settings screen edits. The
        // registered listener is told of later changes.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        notificationPrefListener = new NotificationPrefListener(this);
        settings.registerOnSharedPreferenceChangeListener(notificationPrefListener);
        keepNotifications = settings.getBoolean("keep_notif", true);
        // When the reminder is kept, the ongoing notification is posted at launch in its idle
        // state.
        if (keepNotifications) {
            updateDownloadNotification(false, 0, 0);
        }

        Appodeal.setInterstitialCallbacks(new InterstitialAdListener(this));
        // Loads interstitials and banners. The last argument is true only when npa is stored as
        // "0"; the default "1" gives false.
        Appodeal.initialize(this, APPODEAL_KEY, Appodeal.INTERSTITIAL | Appodeal.BANNER,
                "0".equals(prefs.getString("npa", "1")));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The first page reads autoLinkPaste from it when it resumes.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregistered here because the default preference store outlives this activity.
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(notificationPrefListener);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings and the profile screen each open as their own activity; other items go to the
        // default handling.
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingPreferenceActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_downloads) {
            startActivity(new Intent(this, ProfileActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the storage request of StoragePermissionClickListener.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshDownloads();
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Reloads every downloads page that currently has a view. A fragment without a view has no
     * gridView yet, and it reloads itself in its own onResume.
     */
    void refreshDownloads() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadsFragment && fragment.getView() != null) {
                ((DownloadsFragment) fragment).refreshList();
            }
        }
    }

    /**
     * The last path segment of a media URL, without its query; withoutExtension also drops what
     * follows the last dot.
     */
    public static String getFileNameFromUrl(String url, boolean withoutExtension) {
        // Drops the query first. For example, a/b/clip.mp4?x=1 becomes a/b/clip.mp4, then
        // clip.mp4, and with withoutExtension set, clip.
        String name = url.split("\\?")[0];
        // When there is no slash, lastIndexOf gives -1, so the whole string is kept.
        name = name.substring(name.lastIndexOf('/') + 1);
        // A name without a dot is returned whole even when withoutExtension is set.
        if (withoutExtension && name.contains(".")) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        return name;
    }

    /**
     * The cached thumbnail of a saved video; ProfileActivity.deleteCachedThumbnail deletes the same.
     */
    static File getCachedFile(Context context, String fileName) {
        // The name is reduced as in getFileNameFromUrl without extension, prefixed with v_, and
        // placed in the cache directory. For example, clip.mp4 maps to v_clip.jpg.
        return new File(context.getCacheDir(), "v_" + getFileNameFromUrl(fileName, true) + ".jpg");
    }

    static boolean hasCachedFile(Context context, String fileName) {
        return getCachedFile(context, fileName).exists();
    }

    /**
     * Writes the bitmap as the cached thumbnail for fileName, replacing any earlier one, and
     * returns that file. A null bitmap or a write failure returns null.
     */
    static File saveBitmapToCache(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File file = getCachedFile(context, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compresses as JPEG at quality 90. Try-with-resources closes the stream on both the
            // success and the failure path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Removes only the thumbnail. The result is false also when no thumbnail existed.
     */
    public boolean deleteCachedVideo(String fileName) {
        return getCachedFile(this, fileName).delete();
    }

    /**
     * The clip label is the app's name.
     */
    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), text));
    }

    public String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // An empty clipboard gives an empty string rather than null, so callers can test isEmpty.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read. coerceToText turns a non-text item, such as a URI, into
        // text.
        return clip.getItemAt(0).coerceToText(this).toString();
    }

    /**
     * The hashtags of a text, separated by spaces; the literal "" when it has none.
     */
    public String extractHashtags(String text) {
        StringBuilder hashtags = new StringBuilder();
        // A hashtag is # followed by letters, digits or underscores in any script. For example,
        // "Sun #été and #sea_2!" gives "#été #sea_2".
        Matcher matcher = Pattern.compile("#[\\p{L}\\p{N}_]+").matcher(text);
        while (matcher.find()) {
            // A space goes before every tag except the first.
            hashtags.append(hashtags.length() == 0 ? "" : " ").append(matcher.group());
        }
        return hashtags.length() == 0 ? "" : hashtags.toString();
    }

    /**
     * Shows the app's notification: a download's progress, or a plain reminder that opens the app.
     */
    public void updateDownloadNotification(boolean inProgress, int progress, int max) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O on. Creating one with an id that already exists is
        // allowed, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                .setSmallIcon(inProgress ? android.R.drawable.stat_sys_download
                        : android.R.drawable.stat_sys_download_done)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(inProgress ? R.string.downloading : R.string.notification_text))
                // Not request code 0: ClipboardChangeListener's intent for the same activity has that
                // one, and would otherwise get this one's, without its extra.
                .setContentIntent(PendingIntent.getActivity(this, NOTIFICATION_ID, new Intent(this, MainActivity.class), 0))
                .setOngoing(true);
        // The progress bar appears only while downloading. A max of 0 or less makes it
        // indeterminate; for example, 4096 of 16384 bytes shows a quarter filled.
        if (inProgress) {
            builder.setProgress(max, progress, max <= 0);
        }
        // The same id is used each time, so this replaces the earlier notification instead of
        // adding one.
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Removes the notification that updateDownloadNotification posts, using the shared id.
     */
    public void cancelNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * First page: fetches a post or profile from its link and offers its media and caption.
     */
    public static class MainFragment extends Fragment {
        static final String CONFIG_URL = "http://appsite.example/config.json";
        /**
         * Set to the activity in onCreateView and read by InstallTranslatorClickListener. Because
         * it is static, it holds whichever activity last built this page.
         */
        static Context appContext;
        /**
         * Filled by PageLoader on the worker thread and read by showMedia on the UI thread. Index
         * 0 is the image and 1 the video, followed by text entries; an empty string marks a
         * missing image or video.
         */
        final ArrayList<String> mediaUrls = new ArrayList<>();
        /**
         * Album items. Each is a list whose index 0 is the image and index 1 the video, or an
         * empty string.
         */
        final ArrayList<ArrayList<String>> albums = new ArrayList<>();
        String lastUrl = "";
        EditText shareUrlEditText;
        TextView postTextView, usernameTextView;
        ImageView previewImageView, houseAdImageView;
        Button pasteButton;
        View downloadImageButton, downloadVideoButton, repostButton, captionTools, profileButton;
        LinearLayout albumLayout;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // appContext is reset every time the view is built.
            appContext = getActivity();
            View view = inflater.inflate(R.layout.fragment_main, container, false);
            shareUrlEditText = (EditText) view.findViewById(R.id.shareUrlEditText);
            postTextView = (TextView) view.findViewById(R.id.postTextView);
            usernameTextView = (TextView) view.findViewById(R.id.usernameTextView);
            previewImageView = (ImageView) view.findViewById(R.id.previewImageView);
            houseAdImageView = (ImageView) view.findViewById(R.id.houseAdImageView);
            pasteButton = (Button) view.findViewById(R.id.pasteButton);
            downloadImageButton = view.findViewById(R.id.downloadImageButton);
            downloadVideoButton = view.findViewById(R.id.downloadVideoButton);
            repostButton = view.findViewById(R.id.repostButton);
            captionTools = view.findViewById(R.id.captionTools);
            profileButton = view.findViewById(R.id.profileButton);
            albumLayout = (LinearLayout) view.findViewById(R.id.albumLayout);

            // Each control gets a listener built with this fragment, through which it reaches the
            // fields and helpers here.
            view.findViewById(R.id.fetchButton).setOnClickListener(new FetchClickListener(this));
            pasteButton.setOnClickListener(new LinkClickListener(this));
            downloadImageButton.setOnClickListener(new DownloadImageClickListener(this));
            downloadVideoButton.setOnClickListener(new DownloadVideoClickListener(this));
            repostButton.setOnClickListener(new RepostClickListener(this));
            view.findViewById(R.id.copyTextButton).setOnClickListener(new CopyTextClickListener(this));
            view.findViewById(R.id.copyCaptionButton).setOnClickListener(new CopyCaptionClickListener(this));
            view.findViewById(R.id.copyHashtagButton).setOnClickListener(new CopyHashtagClickListener(this));
            view.findViewById(R.id.translateButton).setOnClickListener(new TranslateClickListener(this));
            profileButton.setOnClickListener(new ProfileLinkClickListener(this));
            view.findViewById(R.id.moreAppsTextView).setOnClickListener(
                    new MoreAppsLinkClickListener(this, MoreAppsClickListener.MORE_APPS_URL));

            // The banner goes at the bottom of the activity. AdFetchTask then reads the config off
            // the UI thread.
            Appodeal.setBannerCallbacks(new EmptyBannerCallbacks(this));
            Appodeal.show(getActivity(), Appodeal.BANNER_BOTTOM);
            new AdFetchTask(getActivity()).execute();
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // A link copied in another app brings the activity forward with autoLinkPaste.
            Intent intent = getActivity().getIntent();
            // The flag is removed before clicking, so the paste runs once per delivered intent and
            // not again on each later resume.
            if (intent.getBooleanExtra("autoLinkPaste", false)) {
                intent.removeExtra("autoLinkPaste");
                pasteButton.performClick();
            }
        }

        void toast(int message) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }

        /**
         * Runs on the UI thread: it validates the input, hands the network work to a new thread
         * and returns at once.
         */
        public void fetchMedia() {
            final String url = shareUrlEditText.getText().toString().trim();
            final MainActivity activity = (MainActivity) getActivity();
            // Blank input shows a toast and starts nothing; this includes input of only spaces,
            // since the text is trimmed.
            if (url.isEmpty()) {
                toast(R.string.enter_link);
                return;
            }
            if (!activity.connected) {
                toast(R.string.no_connection);
                // Checks again, so that a later try can go through.
                new Thread(new InternetCheckRunnable(activity)).start();
                return;
            }
            // Cleared before the thread starts, so showMedia sees only what this fetch's loader
            // adds.
            mediaUrls.clear();
            albums.clear();
            // PageLoader runs synchronously on this thread. showMedia is posted back to the UI
            // thread because it touches views.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new PageLoader(MainFragment.this, url).run();
                    } catch (RuntimeException e) {
                        // Not a link jsoup can load: nothing found.
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMedia();
                        }
                    });
                }
            }).start();
        }

        /**
         * Shows what PageLoader found: mediaUrls holds image and video, then the bio of a profile,
         * or the caption, profile link and username of a post.
         */
        void showMedia() {
            // The fetch may finish after the fragment has left its activity, and then nothing is
            // drawn.
            if (getActivity() == null) {
                return;
            }
            // A result counts as found only with both an image and a video slot, at least one of
            // them non-empty. For example, ["pic", "", "bio"] is found and shows only the image
            // button, while ["", ""] is not found.
            boolean found = mediaUrls.size() > 1 && !(mediaUrls.get(0).isEmpty() && mediaUrls.get(1).isEmpty());
            // Index 2 holds the caption of a post or the bio of a profile.
            String text = mediaUrls.size() > 2 ? mediaUrls.get(2) : "";
            // The old preview is cleared before Picasso loads a new one, so a result without an
            // image shows none.
            previewImageView.setImageDrawable(null);
            if (found && !mediaUrls.get(0).isEmpty()) {
                Picasso.with(getActivity()).load(mediaUrls.get(0)).into(previewImageView);
            }
            postTextView.setText(found ? text : "");
            // The username sits at index 4, so it needs at least five entries.
            usernameTextView.setText(found && mediaUrls.size() > 4 ? mediaUrls.get(4) : "");
            downloadImageButton.setVisibility(found && !mediaUrls.get(0).isEmpty() ? View.VISIBLE : View.GONE);
            downloadVideoButton.setVisibility(found && !mediaUrls.get(1).isEmpty() ? View.VISIBLE : View.GONE);
            // Repost is hidden exactly when there are three entries, the profile shape, and shown
            // for a post's five.
            repostButton.setVisibility(found && mediaUrls.size() != 3 ? View.VISIBLE : View.GONE);
            captionTools.setVisibility(found && !text.isEmpty() ? View.VISIBLE : View.GONE);
            // Index 3 holds the profile link, which appears only from four entries on.
            profileButton.setVisibility(found && mediaUrls.size() > 3 ? View.VISIBLE : View.GONE);
            albumLayout.removeAllViews();
            if (!found) {
                toast(R.string.nothing_found);
            } else if (albums.size() > 1) {
                new AlbumLoadTask(this).run();
            }
        }

        /**
         * One row per album item, with its picture, its downloads and repost.
         */
        static class AlbumLoadTask implements Runnable {
            final MainFragment fragment;

            AlbumLoadTask(MainFragment fragment) {
                this.fragment = fragment;
            }

            @Override
            public void run() {
                // Runs on the UI thread, called from showMedia, since it inflates and adds views
                // directly.
                LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
                for (ArrayList<String> pair : fragment.albums) {
                    View row = inflater.inflate(R.layout.album_item, fragment.albumLayout, false);
                    // Each row's picture loads from the pair's image URL.
                    Picasso.with(fragment.getActivity()).load(pair.get(0))
                            .into((ImageView) row.findViewById(R.id.albumImageView));
                    row.findViewById(R.id.albumDownloadImageButton)
                            .setOnClickListener(new ImageDownloadClickListener(this, pair));
                    View videoButton = row.findViewById(R.id.albumDownloadVideoButton);
                    // A pair with an empty video entry hides its video button, though the listener
                    // is still set.
                    videoButton.setVisibility(pair.get(1).isEmpty() ? View.GONE : View.VISIBLE);
                    videoButton.setOnClickListener(new VideoDownloadClickListener(this, pair));
                    // A row's repost button uses the fallback listener with the same pair.
                    row.findViewById(R.id.albumRepostButton)
                            .setOnClickListener(new RepostFallbackClickListener(this, pair));
                    fragment.albumLayout.addView(row);
                }
            }
        }

        /**
         * Params: url, "image" or "video", "repost" or "noRepost". Saves the file into the save
         * directory, then reposts it when asked.
         */
        class DownloadTask extends AsyncTask<String, Integer, File> {
            /**
             * Captured when the task is created, so it remains the activity that started the
             * download.
             */
            final MainActivity activity = (MainActivity) getActivity();
            String type;
            boolean repost;

            @Override
            protected File doInBackground(String... params) {
                // Both fields are set here and read in onPostExecute, which AsyncTask runs after
                // this method returns.
                type = params[1];
                // Any third param other than "repost" means no repost.
                repost = "repost".equals(params[2]);
                // No save directory, a failed response or any exception returns null, which
                // onPostExecute reports as a failed download.
                File directory = AppUtils.getSaveDirectory(activity);
                try {
                    HttpRequest request = HttpRequest.get(params[0]);
                    if (directory == null || !request.ok()) {
                        return null;
                    }
                    // The length comes from the response and is passed with each progress step so
                    // the notification can show a fraction.
                    int max = request.getContentLength();
                    // The file is saved under the URL's last path segment; an existing file with
                    // that name is overwritten.
                    File file = new File(directory, getFileNameFromUrl(params[0], false));
                    byte[] buffer = new byte[8192];
                    int total = 0;
                    int size;
                    // Copies in 8 KiB chunks, and both streams close on every path.
                    try (InputStream input = request.buffer(); OutputStream output = new FileOutputStream(file)) {
                        while ((size = input.read(buffer)) != -1) {
                            output.write(buffer, 0, size);
                            total += size;
                            // One notification update is sent per chunk. For example, reading a
                            // 20000-byte file in 8192-byte chunks reports 8192, 16384 and then
                            // 20000.
                            publishProgress(total, max);
                        }
                    }
                    return file;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // values[0] is the bytes copied so far, and values[1] the expected total.
                activity.updateDownloadNotification(true, values[0], values[1]);
            }

            @Override
            protected void onPostExecute(File file) {
                // The download notification turns back into the reminder or disappears, depending
                // on keepNotifications.
                if (activity.keepNotifications) {
                    activity.updateDownloadNotification(false, 0, 0);
                } else {
                    activity.cancelNotification();
                }
                if (file == null) {
                    Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(activity, activity.getString(R.string.file_saved, file.getAbsolutePath()),
                        Toast.LENGTH_SHORT).show();
                // New files show up on the downloads page without switching tabs.
                activity.refreshDownloads();
                // Counts only successful downloads, since a failure returns before this.
                int downloads = activity.prefs.getInt("nbdownloads", 0) + 1;
                activity.prefs.edit().putInt("nbdownloads", downloads).apply();
                // From the third successful download on, each one shows an interstitial if one is
                // loaded; the first two never do.
                if (downloads >= 3 && Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(activity, Appodeal.INTERSTITIAL);
                }
                // Repost hands the saved file to one named package. Its MIME type comes from the
                // requested type, not from the file name.
                if (repost) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                    shareIntent.setType("video".equals(type) ? "video/mp4" : "image/jpeg");
                    shareIntent.setPackage("com.instagram.android");
                    try {
                        activity.startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, R.string.instagram_not_found, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        /**
         * Reads the maker's config: an update prompt when it names a newer version, and the house
         * ad it names. No config, or a failed request, shows nothing.
         */
        class AdFetchTask extends AsyncTask<Void, Void, StringResolver> {
            /**
             * Used for the version lookup, the dialog and image loading once the request ends.
             */
            final Context context;

            AdFetchTask(Context context) {
                this.context = context;
            }

            @Override
            protected StringResolver doInBackground(Void... voids) {
                try {
                    HttpRequest request = HttpRequest.get(CONFIG_URL);
                    // The body is parsed into a StringResolver only on a successful response.
                    return request.ok() ? new StringResolver(request.getBody()) : null;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(StringResolver config) {
                // Nothing is shown when the config is missing or the fragment has left its
                // activity.
                if (config == null || getActivity() == null) {
                    return;
                }
                // Any failure here, such as a missing or non-numeric version_code, skips only the
                // update dialog; the house ad below is still tried.
                try {
                    int versionCode = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                    // For example, a config version_code of 12 against an installed 11 shows the
                    // dialog, while 11 or lower shows nothing.
                    if (Integer.parseInt(config.getString("version_code")) > versionCode) {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.update_title)
                                .setMessage(config.getString("update_message"))
                                .setPositiveButton(R.string.update, new UpdateDialogListener(this, config))
                                .setNegativeButton(R.string.later, new NoOpDialogListener(this))
                                .show();
                    }
                } catch (Exception e) {
                }
                String adImage = config.getString("ad_image");
                String adLink = config.getString("ad_link");
                // The ad appears only when both an image and a link are present and
                // AdLaunchTracker.shouldShowAd returns true.
                if (adImage != null && adLink != null && AdLaunchTracker.shouldShowAd(context)) {
                    Picasso.with(context).load(adImage).into(houseAdImageView);
                    houseAdImageView.setOnClickListener(new OpenUrlClickListener(this, adLink));
                    houseAdImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Second page: the saved files, newest first.
     */
    public static class DownloadsFragment extends Fragment {
        GridView gridView;
        /**
         * Replaced on each refreshList. Menu listeners look up files by grid position in whatever
         * array is current.
         */
        File[] sortedFiles;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_downloads, container, false);
            gridView = (GridView) view.findViewById(R.id.downloadsGrid);
            gridView.setOnItemLongClickListener(new DownloadsItemLongClickListener(this));
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Refreshes on every resume, so files saved or deleted elsewhere appear on return.
            refreshList();
        }

        /**
         * Needs gridView, so it works only after onCreateView; refreshDownloads checks for a view
         * before calling it.
         */
        public void refreshList() {
            List<File> files = new ArrayList<>();
            // Gathers files from the save directory into the list. getSortedFiles then turns that
            // list into the array that the adapter and the menus share.
            ProfileActivity.collectFiles(AppUtils.getSaveDirectory(getActivity()), files);
            sortedFiles = ProfileActivity.getSortedFiles(files);
            gridView.setAdapter(new PictureGridAdapter(getActivity(), sortedFiles));
        }
    }

    /**
     * Third page: how to use the app, and a way back to the first page.
     */
    public static class HowToUseFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_howto, container, false);
            // The home button leads back to the first page.
            view.findViewById(R.id.homeButton).setOnClickListener(new HomeClickListener(this));
            return view;
        }
    }
}
