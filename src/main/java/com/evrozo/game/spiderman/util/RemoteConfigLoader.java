/*
 * Fetches a JSON document over HTTP on a new background thread, parses it into a map, and posts
 * the map to the main thread for SplashManager.handleVersionInfo. A non-200 status, a network
 * failure or any exception yields null. Unparsable JSON yields an empty map instead.
 */
package com.evrozo.game.spiderman.util;

import android.os.Handler;
import android.os.Looper;

import com.evrozo.game.spiderman.SplashManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 在后台线程取版本信息 JSON，解析成 HashMap 后在 UI 线程交给 SplashManager；取不到时交 null。
 */
public class RemoteConfigLoader {
    private final SplashManager manager;
    private final String url;

    public RemoteConfigLoader(SplashManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; the result, null included, is posted back to the main
                // looper.
                final HashMap map = load();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        manager.handleVersionInfo(map);
                    }
                });
            }
        }).start();
    }

    private HashMap load() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read; a timeout throws and is turned
            // into null below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at end of stream, which ends the copy.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // Bytes are decoded as UTF-8 only after the whole body arrives, so multi-byte
                // characters split across reads stay intact.
                return JsonUtils.parseMap(out.toString("UTF-8"));
            } finally {
                // Also runs on the early non-200 return.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
