/*
 * Activity showing every .jpg and .mp4 under the save directory, searched recursively, in a grid
 * sorted with FileComparator. refresh clears fileList, walks the directory again, sorts a fresh
 * array and installs a new PictureGridAdapter. onCreate calls it once the grid is found, and
 * onResume calls it again so files added or deleted elsewhere appear on return. A banner ad is
 * requested with the stored npa value, and presses on grid items go to the profile item listeners.
 */
package com.valrovo.instasaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrovo.instasaver.support.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileActivity extends AppCompatActivity {
    GridView gridView;
    PictureGridAdapter adapter;
    /**
     * Reused across refreshes; refresh must clear it first or every file would be listed twice.
     */
    final List<File> fileList = new ArrayList<>();
    File[] sortedFiles;

    /**
     * null means the save directory from AppUtils; matching files are appended to fileList, not
     * swapped in.
     */
    public void collectFiles(File directory) {
        if (directory == null) {
            directory = AppUtils.getSaveDirectory(this);
        }
        collectFiles(directory, fileList);
    }

    /**
     * The walk of collectFiles(File) into the given list, which the downloads tab shares.
     */
    static void collectFiles(File directory, List<File> fileList) {
        // A null directory, or one for which listFiles returns null, adds nothing.
        if (directory != null) {
            File[] list = directory.listFiles();
            if (list != null) {
                for (File file : list) {
                    if (file != null) {
                        if (file.isDirectory()) {
                            collectFiles(file, fileList);
                        } else if (file.getName().endsWith(".jpg") || file.getName().endsWith(".mp4")) {
                            fileList.add(file);
                        }
                    }
                }
            }
        }
    }

    public void refresh() {
        fileList.clear();
        collectFiles(null);
        sortedFiles = getSortedFiles();
        adapter = new PictureGridAdapter(this, sortedFiles);
        gridView.setAdapter(adapter);
    }

    public File[] getSortedFiles() {
        return getSortedFiles(fileList);
    }

    static File[] getSortedFiles(List<File> fileList) {
        // Copying into an array leaves fileList in walk order; the sort reorders only the copy.
        File[] sortedFiles = fileList.toArray(new File[fileList.size()]);
        Arrays.sort(sortedFiles, new FileComparator());
        return sortedFiles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new PlaceholderClickListener(this));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        SharedPreferences prefs = getSharedPreferences("saverPrefs", Context.MODE_PRIVATE);
        Bundle extras = new Bundle();
        // npa defaults to 1 when no value has been stored for it.
        extras.putString("npa", prefs.getString("npa", "1"));
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        if (mAdView.getAdUnitId().endsWith("765")) {
            mAdView.loadAd(adRequest);
        }
        gridView = (GridView) findViewById(R.id.fragmentDownloads);
        // gridView must be assigned before refresh, which sets its adapter.
        refresh();
        gridView.setOnItemLongClickListener(new ProfileItemLongClickListener(this));
        gridView.setOnItemClickListener(new ProfileItemClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }


    /**
     * Deletes the cached video thumbnail for the given file name.
     */
    public boolean deleteCachedThumbnail(String fileName) {
        File file = MainActivity.getCachedFile(this, fileName);
        // Returns false both when no cached thumbnail exists and when the deletion fails.
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

}
