package com.evrozo.game.spiderman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evrozo.game.spiderman.bridge.NativeComManager;
import com.evrozo.game.spiderman.platform.PlatformRegistry;
import com.evrozo.game.spiderman.platform.ad.bytedance.AdSdkManager;
import com.evrozo.game.spiderman.platform.ad.bytedance.ExpressBannerAd;
import com.evrozo.game.spiderman.platform.ad.bytedance.RewardVideoAd;
import com.evrozo.game.spiderman.platform.ad.zy.ZyAdHelper;
import com.sun.net.httpserver.HttpServer;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.umeng.analytics.MobclickAgent;
import com.yayawan.main.Kgame;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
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
 * http.proxyHost points at it), the app's singletons set back between tests, and running the main looper.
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
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                // through a proxy the request line holds the whole URL
                String url = exchange.getRequestURI().isAbsolute() ? exchange.getRequestURI().toString()
                        : "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
                requests.add(new Request(exchange.getRequestMethod(), url, read(exchange.getRequestBody())));
                byte[] body = answers.get(path);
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
                exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
                if (body != null && body.length > 0) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            });
            server.start();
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
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    public static Server startServer() throws Exception {
        return new Server();
    }

    /** Sets the app's singletons and the stand-ins' records back, as a new process would have them. */
    public static void reset() {
        for (Object[] field : new Object[][]{
                {ZYAdAggregate.class, "_instance"}, {PlatformRegistry.class, "kgame"}, {PlatformRegistry.class, "umeng"},
                {PlatformRegistry.class, "gdt"}, {PlatformRegistry.class, "adPlatform"}, {MainActivity.class, "instance"},
                {SplashScreen.class, "instance"}, {SplashManager.class, "instance"}, {EgretManager.class, "instance"},
                {NativeComManager.class, "instance"}, {ZyAdHelper.class, "activity"}, {ExpressBannerAd.class, "instance"},
                {RewardVideoAd.class, "instance"}, {Kgame.class, "instance"}, {EgretNativeAndroid.class, "lastInstance"}}) {
            ReflectionHelpers.setStaticField((Class<?>) field[0], (String) field[1], null);
        }
        ReflectionHelpers.setStaticField(ZYAdAggregate.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(AdSdkManager.class, "initialized", false);
        MobclickAgent.calls.clear();
        MobclickAgent.eventData.clear();
    }

    /** Lets ms of device time pass in small steps, with real time between them for answers from other threads. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until done holds, at most ms of device time; says whether it holds. */
    public static boolean idleUntil(BooleanSupplier done, long ms) {
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 50) {
            pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts MainActivity and runs until the Egret stand-in has loaded the game. */
    public static ActivityController<MainActivity> startGame() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        idleUntil(() -> egret() != null && egret().getUrl() != null, 10000);
        return controller;
    }

    public static EgretNativeAndroid egret() {
        return EgretNativeAndroid.getLastInstance();
    }

    /** Hands a message to native code as the game's JS would, and runs the looper a little. */
    public static void sendToNative(String json) {
        egret().getExternalInterface("sendToNative").callback(json);
        idle(200);
    }

    /** The last message native code sent to JS under this interface name, or null. */
    public static String lastToJs(String name) {
        List<String[]> sent = egret().getSentToJs();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i)[0].equals(name)) {
                return sent.get(i)[1];
            }
        }
        return null;
    }

    /** The activity the app started last, as an intent, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    private TestSupport() {
    }
}
