// Stand-in for the Egret native runtime host (org.egret.egretnativeandroid): it renders no game; initialize keeps
// the game URL and shows it on its root layout. The game's JS side is played by whoever drives it: what JS would
// send goes to the interface registered with setExternalInterface, and what native sends is kept in order.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EgretNativeAndroid {
    private static EgretNativeAndroid lastInstance;

    public final Config config = new Config();
    private final FrameLayout rootLayout;
    private final TextView urlView;
    private final HashMap<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> sentToJs = new ArrayList<>();
    private String url;
    private boolean paused;

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(Color.BLACK);
        urlView = new TextView(context);
        urlView.setTextColor(Color.WHITE);
        urlView.setGravity(Gravity.CENTER);
        rootLayout.addView(urlView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        lastInstance = this;
    }

    /** The runtime most recently created, for the driver that plays the JS side. */
    public static EgretNativeAndroid getLastInstance() {
        return lastInstance;
    }

    /** Nothing is rendered here, so any device will do. */
    public boolean checkGlEsVersion() {
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        this.url = url;
        urlView.setText(url);
        return true;
    }

    public String getUrl() {
        return url;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** The interface native code registered under this name, as JS would call it. */
    public INativePlayer.INativeInterface getExternalInterface(String name) {
        return interfaces.get(name);
    }

    public void callExternalInterface(String name, String message) {
        sentToJs.add(new String[]{name, message});
    }

    /** Each message native code sent to JS, in order, as {interface name, message}. */
    public List<String[]> getSentToJs() {
        return sentToJs;
    }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
    }
}
