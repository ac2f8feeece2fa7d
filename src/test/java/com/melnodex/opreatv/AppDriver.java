package com.melnodex.opreatv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melnodex.opreatv.ui.widget.keyboard.SkbContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the README's start command: Robolectric plays the TV. It launches the
 * manifest's launcher activity, starts the activities the app asks for, lets the main looper and
 * the network threads settle, then replays the keys given in the system property driver.keys
 * (D-pad names UP, DOWN, LEFT, RIGHT, ENTER, BACK, MENU; the device's events UNPLUG, PLUG, PLAY,
 * CALL, HANGUP; any other word is typed into the focused field), printing after each the current
 * activity, the visible texts and the toasts shown.
 * Run it with: mvn -q -o test -Dtest=AppDriver -Ddriver.keys="..." -Dopreatv.server=...
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppDriver.KeptDataApp.class)
public class AppDriver {

    /** Where the start command keeps the app's preferences and databases between runs, as a device keeps them. */
    private static final File KEPT = new File("target/driver-data");
    private static final String[] KEPT_DIRS = {"shared_prefs", "databases"};

    /** The app itself, started over the preferences and databases kept by the last run. */
    public static class KeptDataApp extends App {
        @Override
        public void onCreate() {
            for (String dir : KEPT_DIRS) copy(new File(KEPT, dir), new File(getDataDir(), dir));
            super.onCreate();
        }
    }

    private static void copy(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        for (File f : files) {
            try {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final StringBuilder out = new StringBuilder();
    /** Intents for other apps (the installer, say) that the app sent since the last screen print. */
    private final StringBuilder sent = new StringBuilder();
    /** How many of the toasts that the app showed are printed. */
    private int toastsPrinted;

    @Test
    public void run() throws Exception {
        for (String key : drive(System.getProperty("driver.keys", ""))) {
            System.out.println(key);
        }
        if (System.getProperty("driver.more") != null) follow(new File(System.getProperty("driver.more")));
        for (String dir : KEPT_DIRS) copy(new File(RuntimeEnvironment.getApplication().getDataDir(), dir), new File(KEPT, dir));
    }

    /**
     * Keys given while the app runs (the start command's "-"): each line added to the file, as it
     * is added, until a line END; the app's clock runs on in between.
     */
    private void follow(File file) throws Exception {
        for (int done = 0; ; ) {
            List<String> lines = file.exists() ? Files.readAllLines(file.toPath()) : new ArrayList<String>();
            if (lines.size() == done) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(200);
                hostStep();
                continue;
            }
            String line = lines.get(done++).trim();
            if (line.equals("END")) return;
            for (String key : line.split("\\s+")) {
                if (key.isEmpty()) continue;
                press(key);
                settle();
                System.out.println(screen(key));
            }
        }
    }

    /** Starts the app, replays the keys, and returns one screen print a step. */
    public List<String> drive(String keys) throws Exception {
        // Frames come every 16 ms of the clock, as on a screen.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // A TV is driven by keys, not touch.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // A bound service is created and bound as the system does, and media plays (HostMedia).
        System.setProperty("robolectric.bindRealServices", "true");
        HostMedia.install();
        List<String> screens = new ArrayList<>();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        start(main);
        settle();
        screens.add(screen("start"));
        for (String key : keys.trim().split("\\s+")) {
            if (key.isEmpty()) continue;
            press(key);
            settle();
            screens.add(screen(key));
        }
        return screens;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // A stopped activity's windows (its own and its dialogs') are hidden, as the window manager does on a device.
        if (!stack.isEmpty()) showWindows(stack.get(stack.size() - 1).pause().stop().get(), View.INVISIBLE);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs the main looper with the clock moving at about real speed until the screen stays the same. */
    public void settle() throws Exception {
        String last = null;
        int same = 0;
        for (int i = 0; i < 400 && same < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            hostStep();
            String now = texts();
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    /** What the activity manager would do: start requested activities, drop finished ones. */
    private void hostStep() throws Exception {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) HostMedia.giveSurfaces(v);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName()
                    .equals(RuntimeEnvironment.getApplication().getPackageName())) {
                start(next);
            } else {
                sent.append("  (sent: ").append(next.getAction()).append(' ').append(next.getType()).append(")\n");
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                stack.remove(i);
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
                if (i == stack.size() && i > 0) showWindows(stack.get(i - 1).restart().resume().visible().get(), View.VISIBLE);
            }
        }
    }

    /** Sets the visibility of every window that belongs to the activity: a window with its token. */
    private static void showWindows(Activity activity, int visibility) {
        Object token = activity.getWindow().getAttributes().token;
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).token == token) v.setVisibility(visibility);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void press(String key) {
        if (deviceEvent(key)) return;
        View root = topWindow();
        if (root == null) return;
        int code;
        switch (key) {
            case "UP": code = KeyEvent.KEYCODE_DPAD_UP; break;
            case "DOWN": code = KeyEvent.KEYCODE_DPAD_DOWN; break;
            case "LEFT": code = KeyEvent.KEYCODE_DPAD_LEFT; break;
            case "RIGHT": code = KeyEvent.KEYCODE_DPAD_RIGHT; break;
            case "ENTER": code = KeyEvent.KEYCODE_DPAD_CENTER; break;
            case "BACK": code = KeyEvent.KEYCODE_BACK; break;
            case "MENU": code = KeyEvent.KEYCODE_MENU; break;
            default:
                View focus = root.findFocus();
                if (focus instanceof TextView && ((TextView) focus).getEditableText() != null) {
                    ((TextView) focus).getEditableText().append(key);
                }
                return;
        }
        long t = SystemClock.uptimeMillis();
        boolean handled = root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = root.findFocus();
        if (!handled && direction != 0 && focused != null) {
            // What the window's input pipeline does with an arrow that no view took: move focus.
            View next = focused.focusSearch(direction);
            if (next != null) next.requestFocus(direction);
        }
        shadowOf(Looper.getMainLooper()).idle();
        root.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, code, 0));
    }

    /**
     * What the system sends on the device's events: the headset's sticky broadcast with its state,
     * a tap of the media button (the ordered broadcast with its key event, down then up), and the
     * phone's call state (ringing, then idle). False for any other key.
     */
    private static boolean deviceEvent(String key) {
        Application app = RuntimeEnvironment.getApplication();
        long t = SystemClock.uptimeMillis();
        switch (key) {
            case "UNPLUG": case "PLUG":
                app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", key.equals("PLUG") ? 1 : 0));
                break;
            case "PLAY":
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                            new KeyEvent(t, action == KeyEvent.ACTION_UP ? t + 50 : t, action, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0)), null);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                break;
            case "CALL": case "HANGUP":
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                        .setCallState(key.equals("CALL") ? TelephonyManager.CALL_STATE_RINGING : TelephonyManager.CALL_STATE_IDLE);
                break;
            default:
                return false;
        }
        return true;
    }

    /** The top window's root view: a dialog over the activity, or the activity's decor. */
    private View topWindow() {
        View top = null;
        int topType = -1;
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Windows stack by type (a dialog above its activity), then by the order added.
            int type = ((WindowManager.LayoutParams) v.getLayoutParams()).type;
            if (v.isShown() && type >= topType) {
                top = v;
                topType = type;
            }
        }
        return top;
    }

    /** The current activity and the texts that are shown, window by window. */
    public String screen(String step) {
        Activity a = current();
        String intents = sent.toString();
        sent.setLength(0);
        return "== " + step + " -> " + (a == null ? "(no activity)" : a.getClass().getSimpleName())
                + "\n" + texts() + toasts() + HostMedia.playing() + intents;
    }

    /** The toasts shown since the last print, each with its text: a custom toast's is in its view. */
    private String toasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        StringBuilder s = new StringBuilder();
        for (; toastsPrinted < shown.size(); toastsPrinted++) {
            Toast t = shown.get(toastsPrinted);
            s.append("  (toast: ").append(t.getView() == null ? ReflectionHelpers.getField(Shadow.extract(t), "text")
                    : textsIn(t.getView())).append(")\n");
        }
        return s.toString();
    }

    /** The texts of a view that is in no window, a toast's, one after another. */
    private static String textsIn(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString().trim();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(' ').append(textsIn(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString().trim();
    }

    private String texts() {
        out.setLength(0);
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isShown()) collect(v, v.findFocus(), false);
        }
        return out.toString();
    }

    /** Texts inside the focused view (or the focused text itself) are marked [*]. */
    private void collect(View v, View focus, boolean inFocus) {
        if (!v.isShown()) return;
        inFocus |= v == focus;
        if (v instanceof SkbContainer && inFocus) {
            // The on-screen keyboard draws its keys: its selected key is read out.
            out.append("  [*] key ").append(((SkbContainer) v).getSelectKey().getValue()).append('\n');
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.append(inFocus ? "  [*] " : "  ").append(t.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), focus, inFocus);
        }
    }
}
