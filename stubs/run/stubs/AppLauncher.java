/*
 * Stand-in for the device and its launcher, to try the app by hand (not a test; surefire does not
 * run it). It starts the web stand-in on the folder given first, then the manifest's launcher
 * activity under Robolectric with the launcher intent, and prints each screen that comes up: the
 * activity, its visible texts, the open dialog, the latest toast and the app's notification. The
 * activities and services that the app starts are started as Android would; intents for other
 * apps are printed. The second argument lists steps, separated by ';', done as the user would:
 *   type:ID=TEXT   write into a field        click:ID   press a view (an open dialog's first)
 *   tab:N          choose a tab              menu:ID    choose an options menu item
 *   pref:KEY       press a setting           copy:TEXT  another app copies TEXT
 *   back           the back key              wait       let the app run a little longer
 * ID is a view id's name, the app's or android's (button1 is a dialog's positive button).
 */
package stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.TwoStatePreference;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppLauncher {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Set<Class<?>> services = new HashSet<>();
    private int toasts;

    public static void main(String[] args) throws Exception {
        WebStandIn.start(new File(args[0]));
        System.setProperty("launcher.steps", args.length > 1 ? args[1] : "");
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        for (String step : System.getProperty("launcher.steps").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("\n>>> " + step.trim());
                try {
                    act(step.trim());
                } catch (RuntimeException e) {
                    System.out.println("!!! " + e);
                }
                settle();
            }
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
        // CLEAR_TOP brings an open activity of the class forward, with the intent (as singleTop)
        if (!clearTask && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && stack.stream().anyMatch(controller -> controller.get().getClass() == type)) {
            if (current().getClass() == type) {
                stack.peek().pause().newIntent(intent).resume();
                return;
            }
            while (current().getClass() != type) {
                stack.pop().pause().stop().destroy();
            }
            stack.peek().restart().newIntent(intent).resume();
            return;
        }
        while (clearTask && !stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    private void act(String step) {
        String name = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("type:")) {
            ((EditText) find(name.substring(0, name.indexOf('=')))).setText(name.substring(name.indexOf('=') + 1));
        } else if (step.startsWith("click:")) {
            find(name).performClick();
        } else if (step.startsWith("tab:")) {
            ((AppCompatActivity) current()).getSupportActionBar().setSelectedNavigationItem(Integer.parseInt(name));
        } else if (step.startsWith("menu:")) {
            shadowOf(current()).clickMenuItem(id(name));
        } else if (step.startsWith("pref:")) {
            Preference preference = ((PreferenceActivity) current()).findPreference(name);
            if (preference instanceof TwoStatePreference) {
                ((TwoStatePreference) preference).setChecked(!((TwoStatePreference) preference).isChecked());
            } else {
                preference.getOnPreferenceClickListener().onPreferenceClick(preference);
            }
        } else if (step.startsWith("copy:")) {
            ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("copied", name));
        } else if (step.equals("back")) {
            current().onBackPressed();
        }
    }

    private int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    /** The latest dialog, while it shows over the current activity. */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null || !dialog.isShowing() ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner == current() ? dialog : null;
    }

    private View find(String name) {
        Dialog dialog = dialog();
        View view = dialog != null ? dialog.findViewById(id(name)) : null;
        view = view != null ? view : current().findViewById(id(name));
        if (view == null || !view.isShown()) {
            throw new IllegalArgumentException("no view " + name + " on this screen");
        }
        return view;
    }

    /** Lets the app run for a while, as Android would, then prints what the user sees. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                if (services.add(type)) {
                    Robolectric.buildService(type, intent).create().startCommand(0, 1);
                }
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    start(intent);
                } else {
                    System.out.println("--> intent for another app: " + intent + " " + intent.getExtras());
                }
            }
            while (!stack.isEmpty() && current().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
            }
            if (stack.isEmpty()) {
                System.out.println("=== the app has closed");
                return;
            }
            Thread.sleep(50);
        }
        print();
    }

    private void print() {
        System.out.println("=== " + current().getClass().getSimpleName());
        print(current().getWindow().getDecorView(), "  ");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("  --- dialog");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  --- toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification notification : notifications.getActiveNotifications()) {
            System.out.println("  --- notification: " + notification.getNotification().extras.getCharSequence("android.text"));
        }
    }

    private void print(View view, String indent) {
        // Of a pager, only the page in view
        if (!view.isShown() || view.getParent() instanceof ViewPager
                && view.getLeft() != ((ViewPager) view.getParent()).getCurrentItem() * view.getWidth()) {
            return;
        }
        String id = view.getId() > 0 ? "#" + app.getResources().getResourceEntryName(view.getId()) + " " : "";
        if (view instanceof AdapterView) {
            System.out.println(indent + id + "[" + ((AdapterView<?>) view).getCount() + " items]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            String kind = view instanceof EditText ? "field " : view.isClickable() ? "button " : "";
            System.out.println(indent + kind + id + ((TextView) view).getText().toString().replace("\n", "\n" + indent + "  "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
