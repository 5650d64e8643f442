package com.telnodex.zyadaggregate;

import android.view.View;

import com.evrozo.game.spiderman.TestSupport;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What the ad SDK tests share: configs as the server writes them, the local config file, a delegate that records
 * what it is told, and a platform (type id 900) whose adapters answer only when a test tells them to.
 */
public final class AdTestKit {
    public static final String CONFIG_PATH = "/ZYConvergeServer/app/v1/gp/GetPolymerizationInfo";
    /** Adapters of the test platform in the order zones asked them to load. */
    public static final List<ZYAGAdPlatformAdapter> loads = Collections.synchronizedList(new ArrayList<>());
    /** Adapters the zones told to show. */
    public static final List<ZYAGAdPlatformAdapter> shown = new ArrayList<>();

    /** A config reply: code 0, version, useUmeng, domainUrl and platform entries made by pf. */
    public static String config(int version, int useUmeng, String domainUrl, String... platforms) {
        // Values are pasted in unescaped, so domainUrl must not contain a quote. config(1, 0, "",
        // pf(...)) gives {"code":0,"cf":{"vn":1,"uu":0,"du":""},"pf":[...]}.
        return "{\"code\":0,\"cf\":{\"vn\":" + version + ",\"uu\":" + useUmeng + ",\"du\":\"" + domainUrl + "\"},\"pf\":["
                + String.join(",", platforms) + "]}";
    }

    /** A platform entry of the test platform; zoneId names it in the recorded events. */
    public static String pf(String zone, int zoneType, String zoneId, int percentage, int priority) {
        // pi is always 900, so every entry goes to TestPlatform. Entries with the same zone name
        // pn make one zone. pe is the percentage, or is the priority and pti is the zone type.
        return "{\"pn\":\"" + zone + "\",\"pi\":900,\"pk\":\"app\",\"ppk\":\"" + zoneId + "\",\"pe\":" + percentage
                + ",\"or\":" + priority + ",\"pti\":" + zoneType + "}";
    }

    /** The local config file ZYAdAggregate wrote, decrypted. */
    public static JSONObject readLocal() throws Exception {
        // decryptData gives null for data whose length is not a multiple of 8, and new String
        // would then throw.
        return new JSONObject(new String(ZYAGSecurity.decryptData(Files.readAllBytes(TestSupport.adConfigFile().toPath())),
                StandardCharsets.UTF_8));
    }

    /** Sets the adapter records back; call in @Before. */
    public static void reset() {
        // The lists are static and outlive a test; without clearing them last() could return an
        // adapter from an earlier test.
        loads.clear();
        shown.clear();
    }

    /** Stops the real-time timers that zones and banners left running; call in @After. */
    public static void stopTimers(ZYAGAdZone... zones) {
        for (ZYAGAdZone zone : zones) {
            zone.stopTimeoutTimer();
        }
        // Iterates over a copy because banner timers can add to loads meanwhile, and iterating a
        // synchronized list without its lock may throw.
        for (ZYAGAdPlatformAdapter adapter : new ArrayList<>(loads)) {
            if (adapter instanceof ZYAGAdPlatformBannerAdapter) {
                ((ZYAGAdPlatformBannerAdapter) adapter).pauseCompleteTimer();
            }
        }
    }

    /**
     * The adapter a zone asked to load most recently; throws when nothing has loaded yet.
     */
    public static ZYAGAdPlatformAdapter last() {
        return loads.get(loads.size() - 1);
    }

    /** The ad arrives for this adapter. */
    public static void answer(ZYAGAdPlatformAdapter adapter) {
        // Goes through the adapter's delegate, the zone, as a real platform callback would.
        adapter.getDelegate().onReceiveAd(adapter);
    }

    /**
     * Native zones pass the message "no ad" on to their onLoadFail.
     */
    public static void fail(ZYAGAdPlatformAdapter adapter) {
        adapter.getDelegate().onFailToReceiveAd(adapter, ZYAdAggregate.ErrorType.PlatformAdFailed, "no ad");
    }

    /** Records each delegate call as "event zoneId". */
    public static class Recorder implements IZYAdAggregateDelegate {
        /**
         * Synchronized because callbacks can arrive on timer threads while a test polls with
         * idleUntil.
         */
        public final List<String> events = Collections.synchronizedList(new ArrayList<>());

        public void onAdClick(ZYAGAdPlatformConfig c) { events.add("click " + c.zoneId); }
        public void onAdComplete(ZYAGAdPlatformConfig c) { events.add("complete " + c.zoneId); }
        public void onAdDisplay(ZYAGAdPlatformConfig c) { events.add("display " + c.zoneId); }
        public void onAdReceived(ZYAGAdPlatformConfig c) { events.add("received " + c.zoneId); }
        public void onAdRequest(ZYAGAdPlatformConfig c) { events.add("request " + c.zoneId); }
        public void onAdSkipped(ZYAGAdPlatformConfig c) { events.add("skip " + c.zoneId); }
        public void onFailToReceiveAd(ZYAGAdPlatformConfig c, ZYAdAggregate.ErrorType t) { events.add("fail " + c.zoneId + " " + t); }
        public void onRefreshRemoteConfigFailed(String msg) { events.add("config failed " + msg); }
        public void onRefreshRemoteConfigSuccess() { events.add("config ok"); }
    }

    /** A platform that joins the SDK as the real ones do, with one adapter per zone type. */
    public static class TestPlatform extends ZYAGAdPlatform {
        /**
         * Must match the pi that pf writes, or no zone finds this platform.
         */
        public int typeId() { return 900; }
        public String typeEnumName() { return "ZYAGAdPlatformTypeTest"; }
        public String sdkVersion() { return "0"; }
        public String analyticsName() { return "test"; }
        public ArrayList<Class> getAdapterClasses() {
            return new ArrayList<>(Arrays.asList(Banner.class, Interstitial.class, Video.class, Splash.class, Native.class));
        }
    }

    /** Completes one second after it is shown unless paused. */
    public static class Banner extends ZYAGAdPlatformBannerAdapter {
        public boolean autoRefreshStoppable() { return true; }
        public float minAutoRefreshInterval() { return 1; }
        /**
         * The view exists before the load is recorded, so answer() finds a banner to place.
         */
        public void loadAd() { bannerView = new View(getContainerActivity()); loads.add(this); }
        public void unload() { }
    }

    public static class Interstitial extends ZYAGAdPlatformInterstitialAdapter {
        public boolean isAdAvailable() { return true; }
        public void loadAd() { loads.add(this); }
        public void showAd() { shown.add(this); }
        public void unload() { }
    }

    public static class Video extends ZYAGAdPlatformVideoAdapter {
        public boolean isAdAvailable() { return true; }
        public void loadAd() { loads.add(this); }
        public void showAd() { shown.add(this); }
        public void unload() { }
    }

    public static class Splash extends ZYAGAdPlatformSplashAdapter {
        public boolean isAdAvailable() { return false; }
        public void loadAd() { loads.add(this); }
        public void showAd() { }
        public void unload() { }
    }

    public static class Native extends ZYAGAdPlatformNativeAdapter {
        public String getAdTitle() { return "title"; }
        public String getAdDescription() { return null; }
        public ArrayList<String> getImageUrls() { return null; }
        public String getIconUrl() { return null; }
        public boolean isAdAvailable() { return true; }
        public void loadAd() { loads.add(this); }
        public void showAd() { }
        public void unload() { }
    }

    private AdTestKit() {
    }
}
