package com.evrozo.game.spiderman;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrozo.game.spiderman.bridge.NativeComManager;
import com.evrozo.game.spiderman.platform.PlatformRegistry;
import com.evrozo.game.spiderman.platform.ad.bytedance.AdSdkManager;
import com.evrozo.game.spiderman.platform.ad.bytedance.ExpressBannerAd;
import com.evrozo.game.spiderman.platform.ad.bytedance.RewardVideoAd;
import com.evrozo.game.spiderman.platform.ad.zy.ZyAdHelper;
import com.sun.net.httpserver.HttpServer;
import com.telnodex.zyadaggregate.ZYAGSecurity;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.umeng.analytics.MobclickAgent;
import com.yayawan.main.Kgame;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the launcher share: a local HTTP server that stands for every outside host (the JVM's
 * http.proxyHost points at it), the app's singletons set back between tests, running the main looper, the views
 * on screen, the local ad config and the intents the app starts.
 */
public final class TestSupport {

    /** One request the server got: method, full URL and body. */
    public static class Request {
        public final String method;
        public final String url;
        public final String body;

        Request(String method, String url, String body) {
            this.method = method;
            this.url = url;
            this.body = body;
        }
    }

    /** Answers by path: the answer set for the path, else a file under the served folder, else 404. */
    public static class Server {
        public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
        private final Map<String, byte[]> answers = Collections.synchronizedMap(new HashMap<>());
        private final Map<String, Integer> codes = Collections.synchronizedMap(new HashMap<>());
        private final HttpServer server;
        String servedDir;
        boolean print;

        Server() throws Exception {
            // Port 0 takes a free port, and backlog 0 takes the system default.
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                // through a proxy the request line holds the whole URL
                String url = exchange.getRequestURI().isAbsolute() ? exchange.getRequestURI().toString()
                        : "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
                requests.add(new Request(exchange.getRequestMethod(), url, read(exchange.getRequestBody())));
                byte[] body = answers.get(path);
                // A code set with a null body still ends as 404 below.
                int code = codes.containsKey(path) ? codes.get(path) : 200;
                if (body == null && servedDir != null && Files.isRegularFile(Paths.get(servedDir, path))) {
                    body = Files.readAllBytes(Paths.get(servedDir, path));
                }
                if (body == null) {
                    code = 404;
                }
                if (print) {
                    System.out.println("[net] " + exchange.getRequestMethod() + " " + url + " -> " + code);
                }
                // -1 tells HttpServer there is no body; 0 would mean a chunked body of unknown
                // length.
                exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
                if (body != null && body.length > 0) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            });
            server.start();
            // These are JVM-wide properties, so plain http to any host lands here; each new server
            // points them at its own port.
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }

        public Server answer(String path, int code, byte[] body) {
            codes.put(path, code);
            answers.put(path, body);
            return this;
        }

        public Server answer(String path, String body) {
            return answer(path, 200, body.getBytes(StandardCharsets.UTF_8));
        }

        /** The requests whose URL contains part. */
        public List<Request> requestsTo(String part) {
            List<Request> found = new ArrayList<>();
            // Iterating a synchronizedList needs its lock, because the server thread adds to it
            // concurrently.
            synchronized (requests) {
                for (Request request : requests) {
                    if (request.url.contains(part)) {
                        found.add(request);
                    }
                }
            }
            return found;
        }

        public void stop() {
            server.stop(0);
        }

        private static String read(InputStream in) throws java.io.IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end; 0 would only come from a zero-length buffer.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    public static Server startServer() throws Exception {
        return new Server();
    }

    /** As a @Rule: sets the app back and starts a server before each test, stops the server after it. */
    public static class App extends ExternalResource {
        public Server server;

        @Override
        protected void before() throws Exception {
            // Singletons go back first, so each test starts as a new process would.
            reset();
            server = startServer();
        }

        @Override
        protected void after() {
            // The proxy properties stay set, and the next server overwrites them.
            server.stop();
        }
    }

    /** Sets the app's singletons and the stand-ins' records back, as a new process would have them. */
    public static void reset() {
        // Each pair is a class and the name of a static field; a renamed field fails here at
        // runtime.
        for (Object[] field : new Object[][]{
                {ZYAdAggregate.class, "_instance"}, {PlatformRegistry.class, "kgame"}, {PlatformRegistry.class, "umeng"},
                {PlatformRegistry.class, "gdt"}, {PlatformRegistry.class, "adPlatform"}, {MainActivity.class, "instance"},
                {SplashScreen.class, "instance"}, {SplashManager.class, "instance"}, {EgretManager.class, "instance"},
                {NativeComManager.class, "instance"}, {ZyAdHelper.class, "activity"}, {ExpressBannerAd.class, "instance"},
                {RewardVideoAd.class, "instance"}, {Kgame.class, "instance"}, {EgretNativeAndroid.class, "lastInstance"}}) {
            ReflectionHelpers.setStaticField((Class<?>) field[0], (String) field[1], null);
        }
        ReflectionHelpers.setStaticField(ZYAdAggregate.class, "lastRefreshTime", 0L);
        ReflectionHelpers.setStaticField(AdSdkManager.class, "initialized", false);
        MobclickAgent.calls.clear();
        MobclickAgent.eventData.clear();
    }

    /** Lets ms of device time pass in small steps, with real time between them for answers from other threads. */
    public static void idle(long ms) {
        // Runs in 50 ms steps, so ms is rounded up to the next multiple: 120 runs 150.
        for (long t = 0; t < ms; t += 50) {
            // The 5 ms real sleep lets the server and background threads answer between steps.
            pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until done holds, at most ms of device time; says whether it holds. */
    public static boolean idleUntil(BooleanSupplier done, long ms) {
        // The condition is checked before each step, so one that already holds runs nothing.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 50) {
            pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the last step.
        return done.getAsBoolean();
    }

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }

    /** Starts MainActivity and runs until the Egret stand-in has loaded the game. */
    public static ActivityController<MainActivity> startGame() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // The result is not checked here; callers see a null URL if the game never loaded.
        idleUntil(() -> egret() != null && egret().getUrl() != null, 10000);
        return controller;
    }

    public static EgretNativeAndroid egret() {
        return EgretNativeAndroid.getLastInstance();
    }

    /** Hands a message to native code as the game's JS would, and runs the looper a little. */
    public static void sendToNative(String json) {
        egret().getExternalInterface("sendToNative").callback(json);
        // 200 ms lets replies posted to the looper get delivered.
        idle(200);
    }

    /** The last message native code sent to JS under this interface name, or null. */
    public static String lastToJs(String name) {
        List<String[]> sent = egret().getSentToJs();
        // Searched newest first; each entry is an interface name and a message.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i)[0].equals(name)) {
                return sent.get(i)[1];
            }
        }
        return null;
    }

    /** The activity the app started last, as an intent, or null. */
    public static Intent nextStarted(Activity activity) {
        // Each call takes the intent off the queue, so it is returned only once.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /** The next started intent with this action, passing over the others (permissions, restart), or null. */
    public static Intent started(Activity activity, String action) {
        for (Intent intent; (intent = nextStarted(activity)) != null; ) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** The next activity of the app it started, passing by the intents without one (permission dialogs), or null. */
    public static Intent nextActivity(Activity activity) {
        Intent next = nextStarted(activity);
        // Intents without a component are passed over and are gone from the queue afterwards.
        while (next != null && next.getComponent() == null) {
            next = nextStarted(activity);
        }
        return next;
    }

    /** The ad config ZYAdAggregate.init reads before the shipped default one (every activity's files folder is the app's). */
    public static File adConfigFile() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                "ZYAGConfig_1.0.dat");
    }

    /** The JSON encrypted as the ad SDK keeps its config and the config server sends it. */
    public static byte[] encryptAdConfig(String json) {
        return ZYAGSecurity.encryptData(json.getBytes(StandardCharsets.UTF_8));
    }

    public static void writeAdConfig(String json) throws IOException {
        Files.write(adConfigFile().toPath(), encryptAdConfig(json));
    }

    /** The shown views of this type under root, root included, in drawing order. */
    public static <T extends View> List<T> shownViews(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A hidden view hides its whole subtree, so nothing below it is searched.
        if (!root.isShown()) {
            return found;
        }
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // Parents are added before their children, so later entries are drawn above earlier ones.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(shownViews(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts of the shown views under root that show one, in drawing order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : shownViews(root, TextView.class)) {
            if (view.length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** The topmost shown view whose text contains text, or for "" the shown control without text (a close icon), or null. */
    public static View find(View root, String text) {
        List<View> views = shownViews(root, View.class);
        // Searched from the end, so the view drawn on top is found first.
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = views.get(i);
            boolean texted = view instanceof TextView && ((TextView) view).length() > 0;
            // For "", only non-group views with a click listener and no text count.
            if (text.isEmpty() ? view.hasOnClickListeners() && !texted && !(view instanceof ViewGroup)
                    : texted && ((TextView) view).getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    /** Taps the view as a finger would: the innermost view under it that takes clicks gets the click. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        // Climbs to the nearest parent with a click listener, as a touch would be handled.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private TestSupport() {
    }
}
