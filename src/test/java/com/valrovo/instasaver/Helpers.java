/*
 * Copies the stubs/site tree into a temporary directory once per JVM and hands that root to
 * WebStandIn. A test can replace or remove single files under the root and later put them back,
 * and it can drive the Robolectric main looper until a condition holds. serve and restore share
 * the changed map, so a test that calls serve must call restore afterwards, as the @After methods
 * do. startMain settles until the activity is connected, and page then finds a fragment in that
 * activity.
 */
package com.valrovo.instasaver;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.WebStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The web stand-in, started once on a copy of stubs/site that a test may change, and ways to let
 * the app run as Android would.
 */
final class Helpers {
    /**
     * Root of the site copy; tests also read expected bytes from it, such as
     * cdn.example/media/sunset.mp4.
     */
    static final File SITE;
    /**
     * Maps each file that serve has touched to its bytes before the first change, or to null if
     * the file did not exist then.
     */
    private static final Map<File, byte[]> changed = new HashMap<>();

    static {
        // One stand-in for the JVM: Robolectric loads this class again for each sandbox.
        String started = System.getProperty("instasaver.site");
        // A system property outlives the class reloads, so every later sandbox in the same JVM
        // reuses the first copy instead of starting another.
        SITE = started != null ? new File(started) : startSite();
    }

    private static File startSite() {
        try {
            File site = Files.createTempDirectory("site").toFile();
            Path from = new File("stubs/site").toPath();
            try (Stream<Path> files = Files.walk(from)) {
                // The cast turns the stream's iterator method into an Iterable so for-each can
                // walk it, and try-with-resources closes the walk afterwards.
                for (Path file : (Iterable<Path>) files::iterator) {
                    if (Files.isRegularFile(file)) {
                        Path to = site.toPath().resolve(from.relativize(file));
                        Files.createDirectories(to.getParent());
                        Files.copy(file, to);
                    }
                }
            }
            WebStandIn.start(site);
            System.setProperty("instasaver.site", site.getPath());
            return site;
        } catch (Exception e) {
            // If this step fails, class initialization fails, and every later use of Helpers in
            // that class loader then gets NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Serves content (null: nothing) at path, host first, until restore(). */
    static void serve(String path, byte[] content) throws IOException {
        File file = new File(SITE, path);
        // Only the first serve of a path records the original, so several serves in one test still
        // restore the state from before that test.
        if (!changed.containsKey(file)) {
            changed.put(file, file.exists() ? Files.readAllBytes(file.toPath()) : null);
        }
        // The old file is removed first, so null content leaves no file at the path.
        file.delete();
        if (content != null) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content);
        }
    }

    static void restore() throws IOException {
        for (Map.Entry<File, byte[]> entry : changed.entrySet()) {
            // A file that did not exist before is deleted and not written back.
            entry.getKey().delete();
            if (entry.getValue() != null) {
                Files.write(entry.getKey().toPath(), entry.getValue());
            }
        }
        changed.clear();
    }

    /** Runs the main looper, and lets background threads work, until done. */
    static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the paused main looper's clock by 50 ms and runs what falls due,
            // then sleeps 20 ms of real time so worker threads can progress. The 20-second limit
            // counts real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs the tasks already due without moving the clock; when done is already
        // true, this is all that settle does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen after consent, with storage granted, once the connection is checked. */
    static ActivityController<MainActivity> startMain() {
        Application app = RuntimeEnvironment.getApplication();
        // Marking consent as shown and granting storage skips the consent screen and the storage
        // prompt that a first start shows in MainActivityTest.
        app.getSharedPreferences("saverPrefs", 0).edit().putBoolean("GDPR_displayed", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup runs create, start and resume; the wait ends once the activity's connected flag is
        // set.
        settle(() -> controller.get().connected);
        return controller;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
