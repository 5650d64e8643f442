package com.evrozo.game.spiderman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.evrozo.game.spiderman.platform.ad.zy.SplashActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts the app as Android would, with Robolectric as the device: grants the permissions the app asks
 * for as a user tapping Allow, starts SplashActivity from the launcher intent, runs the main looper and
 * follows each activity the app starts in Android's order (the old activity pauses, the new one starts and
 * resumes, then the old one stops). The device has an ANDROID_ID, as a device does. Outside hosts are answered by the local HTTP server of TestSupport,
 * which answers 404 to everything unless -Dserve=DIR names a folder whose files it serves by path.
 * Then it plays the game's JS side: each line of the file named by -Dmessages is handed to the
 * "sendToNative" interface as JS would; "tap TEXT" taps the view showing TEXT and "wait MS" lets time pass.
 * It prints activities, what they show, the game URL and whether the game runs or is paused, what native code sends to JS, toasts, other intents
 * and requests to outside hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * Activities still alive, oldest first; the last one is on top.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /**
     * Kept because getLastRequestedPermission keeps returning the same request after it is
     * answered.
     */
    private final Set<Object> answeredRequests = new HashSet<>();
    /**
     * Activities paused and stopped because another one started over them.
     */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    private int toastsSeen = 0;
    private int messagesSeen = 0;
    private String screen = "";
    private EgretNativeAndroid egret;
    private String gameUrl;
    private Boolean gamePaused;

    @Test
    public void launch() throws Exception {
        TestSupport.Server server = TestSupport.startServer();
        server.servedDir = System.getProperty("serve");
        server.print = true;
        // A fixed ANDROID_ID, so every run shows the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5c3e9a17d2b84f60");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        start(SplashActivity.class, launcher);
        // Ten seconds for the splash and whatever it starts before messages are played.
        run(10000);
        String file = System.getProperty("messages");
        if (file != null) {
            for (String line : Files.readAllLines(Paths.get(file))) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                if (line.startsWith("wait ")) {
                    // Milliseconds: "wait 3000" runs 30 steps of 100 ms.
                    run(Long.parseLong(line.substring(5).trim()));
                    continue;
                }
                if (line.startsWith("tap ")) {
                    tap(line.substring(4).trim());
                } else if (egret == null || egret.getExternalInterface("sendToNative") == null) {
                    System.out.println("[launcher] the game is not running");
                } else {
                    egret.getExternalInterface("sendToNative").callback(line);
                }
                // One second after each tap or message, so its effects print before the next line.
                run(1000);
            }
        }
    }

    private void start(Class<? extends Activity> cls, Intent intent) {
        System.out.println("[activity] start " + cls.getSimpleName());
        // setup takes the activity through create, start, resume and visible.
        running.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Lets ms of device time pass, in small steps, doing the user's and Android's part after each. */
    private void run(long ms) throws InterruptedException {
        // Device time moves 100 ms per step: run(1000) makes 10 steps.
        for (long t = 0; t < ms; t += 100) {
            // A short real sleep lets background threads, such as HTTP calls, make progress
            // between steps.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            step();
        }
    }

    private void step() {
        Application app = RuntimeEnvironment.getApplication();
        // Iterates a copy, so running can change during the loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
            Activity activity = controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // add is false for a request already answered, so each request is answered once.
            if (request != null && answeredRequests.add(request)) {
                System.out.println("[permission] allow " + Arrays.toString(request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // Permissions are granted before the callback, so checks made inside it already
                // see them.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Class<? extends Activity> cls = appActivity(intent);
            // Implicit intents and classes outside the app are only printed, not started.
            if (cls == null) {
                System.out.println("[intent] " + intent);
                continue;
            }
            ActivityController<? extends Activity> old = running.isEmpty() ? null : running.get(running.size() - 1);
            // An activity that is already stopped is not paused or stopped again.
            boolean leaving = old != null && stopped.add(old);
            if (leaving) {
                // Android's order: the old activity pauses, the new one starts and resumes, then
                // the old one stops.
                old.pause();
            }
            start(cls, intent);
            if (leaving) {
                old.stop();
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
            if (controller.get().isFinishing()) {
                System.out.println("[activity] finish " + controller.get().getClass().getSimpleName());
                // A resumed activity is paused and stopped before destroy; one already stopped is
                // only destroyed.
                if (!stopped.remove(controller)) {
                    controller.pause().stop();
                }
                controller.destroy();
                running.remove(controller);
            }
        }
        EgretNativeAndroid last = EgretNativeAndroid.getLastInstance();
        // A new engine instance resets what has been printed for the game.
        if (last != egret) {
            egret = last;
            messagesSeen = 0;
            gameUrl = null;
            gamePaused = null;
        }
        if (last != null && last.getUrl() != null && gameUrl == null) {
            gameUrl = egret.getUrl();
            System.out.println("[egret] load " + gameUrl);
        }
        // A null gamePaused never equals a Boolean, so the first state is always printed.
        if (egret != null && !Boolean.valueOf(egret.isPaused()).equals(gamePaused)) {
            gamePaused = egret.isPaused();
            System.out.println("[egret] " + (gamePaused ? "paused" : "running"));
        }
        while (egret != null && messagesSeen < egret.getSentToJs().size()) {
            // messagesSeen indexes the engine's list, so only messages not yet printed are shown.
            String[] sent = egret.getSentToJs().get(messagesSeen++);
            System.out.println("[native->js] " + sent[0] + " " + sent[1]);
        }
        if (!running.isEmpty()) {
            Activity top = running.get(running.size() - 1).get();
            String now = top.getClass().getSimpleName() + ": " + String.join(" | ", TestSupport.texts(top.getWindow().getDecorView()));
            // The screen is printed only when its text has changed.
            if (!now.equals(screen)) {
                screen = now;
                System.out.println("[screen] " + now);
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        while (toastsSeen < toasts.size()) {
            // The toast text is read from the shadow's field by reflection.
            Object text = ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen++)), "text");
            System.out.println("[toast] " + text);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> appActivity(Intent intent) {
        // Intents with no explicit component are not treated as app activities.
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            // A named class that is not an Activity is treated like one outside the app.
            return Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Taps the topmost shown view whose text contains TEXT: in the latest dialog first, then in the newest activity. */
    private void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is searched only while it is still showing.
        View view = dialog != null && dialog.isShowing() ? TestSupport.find(dialog.getWindow().getDecorView(), text) : null;
        // Searches the newest activity first and stops at the first match.
        for (int i = running.size() - 1; view == null && i >= 0; i--) {
            view = TestSupport.find(running.get(i).get().getWindow().getDecorView(), text);
        }
        if (view == null) {
            System.out.println("[launcher] nothing shows \"" + text + "\"");
        } else {
            view.performClick();
        }
    }
}
