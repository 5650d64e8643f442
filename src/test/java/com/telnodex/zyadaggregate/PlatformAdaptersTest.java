package com.telnodex.zyadaggregate;

import static com.evrozo.game.spiderman.TestSupport.find;
import static com.evrozo.game.spiderman.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.evrozo.game.spiderman.TestSupport;
import com.evrozo.game.spiderman.platform.ad.zy.ZyAdHelper;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGTencentNativeExpressInterstitialAdapter;
import com.telnodex.zyadaggregate.zyagtoutiao.ZYAGTouTiaoInterstitialAdapter;
import com.telnodex.zyadaggregate.zyagtoutiao.ZYAGTouTiaoNativeAdapter;
import com.telnodex.zyadaggregate.zyagtoutiao.ZYAGTouTiaoNativeBannerAdapter;
import com.telnodex.zyadaggregate.zyagtoutiao.ZYAGTouTiaoSplashAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Every adapter of the Tencent and TouTiao platforms, driven through a zone of the config that names it. */
@RunWith(RobolectricTestRunner.class)
public class PlatformAdaptersTest {
    // platform id (pi), zone type (pti), adapter, the control a user taps ("" = the icon-only close button), what the delegate hears
    private static final Object[][] ADAPTERS = {
            {4, 1, "ZYAGTencentBannerAdapter", "关闭", "onAdSkipped"},
            {4, 2, "ZYAGTencentInterstitialAdapter", "关闭", "onAdComplete"},
            {4, 3, "ZYAGTencentVideoAdapter", "关闭", "onAdSkipped"},
            {4, 4, "ZYAGTencentSplashAdapter", "跳过", "onAdComplete"},
            {15, 1, "ZYAGTencentNativeExpressBannerAdapter", "", "onAdSkipped"},
            {15, 2, "ZYAGTencentNativeExpressInterstitialAdapter", "", "onAdComplete"},
            {9, 3, "ZYAGTouTiaoVideoAdapter", "跳过 关闭", "onAdSkipped"},
            {9, 2, "ZYAGTouTiaoInterstitialAdapter", "关闭", "onAdComplete"},
            {9, 1, "ZYAGTouTiaoBannerAdapter", "关闭", "onAdSkipped"},
            {9, 4, "ZYAGTouTiaoSplashAdapter", "跳过", "onAdComplete"},
            {9, 5, "ZYAGTouTiaoNativeAdapter", "广告 原生", "onAdClick"},
            {14, 1, "ZYAGTouTiaoNativeBannerAdapter", "", "onAdSkipped"},
            {16, 2, "ZYAGTouTiaoVideoInterstitialAdapter", "跳过 关闭", "onAdComplete"}};

    @Rule
    public final TestSupport.App app = new TestSupport.App();
    /**
     * Each entry is a delegate method name; onFailToReceiveAd also carries its error type.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    /** A game that shows the ad of this zone as soon as it hears of it. */
    private ZYAGAdZone showOnReceipt;

    @Test
    public void everyAdapterLoadsAndShowsThroughItsZone() throws Exception {
        // Each row gets a new activity and aggregate through zone(), so no state carries between
        // rows.
        for (Object[] row : ADAPTERS) {
            String adapter = (String) row[2];
            final ZYAGAdZone zone = zone((int) row[0], (int) row[1], "8000000001");
            final ZYAGAdPlatformNativeAdapter[] nativeAd = new ZYAGAdPlatformNativeAdapter[1];
            if (zone instanceof ZYAGAdZoneNative) {
                // the game draws the native ad's title itself and hands the container to the adapter
                ((ZYAGAdZoneNative) zone).delegate = new ZYAGAdZoneNative.IZYAGAdZoneNativeCallback() {
                    @Override
                    public void onLoadSuccess(ZYAGAdPlatformNativeAdapter ad) {
                        nativeAd[0] = ad;
                        FrameLayout container = new FrameLayout(activity);
                        TextView title = new TextView(activity);
                        title.setText(ad.getAdTitle());
                        container.addView(title);
                        // Added to the activity so find(decor(), ...) can see what the adapter
                        // draws.
                        activity.addContentView(container, new ViewGroup.LayoutParams(-1, -2));
                        ad.display(container);
                    }

                    @Override
                    public void onLoadFail(String errorMessage) {
                    }
                };
            }
            // Each step gets 300 ms of idle time so the platform's answer arrives before the next
            // step.
            zone.loadAd();
            TestSupport.idle(300);
            zone.showAd();
            TestSupport.idle(300);
            assertTrue(adapter + " " + events, events.contains("onAdReceived") && events.contains("onAdDisplay"));
            // Every adapter must put a view labelled "广告" into the window.
            assertNotNull(adapter + " shows no ad", find(decor(), "广告"));

            // Controls are tapped in order; "".split(" ") gives one empty label, which taps the
            // icon-only close button.
            for (String control : ((String) row[3]).split(" ")) {
                tap(decor(), control);
            }
            TestSupport.idle(300);
            assertTrue(adapter + " " + events, events.contains(row[4]));
            // Only the native row sets nativeAd[0], through onLoadSuccess.
            if (nativeAd[0] != null) {
                // the game is done with the native ad
                nativeAd[0].complete();
                assertTrue(adapter + " " + events, events.contains("onAdComplete"));
            }
            stop(zone);
        }
    }

    @Test
    public void anEmptySlotIdFailsAsAdZoneIdEmpty() throws Exception {
        for (Object[] row : ADAPTERS) {
            ZYAGAdZone zone = zone((int) row[0], (int) row[1], "");
            zone.loadAd();
            zone.showAd();
            TestSupport.idle(300);
            // Matches the form written at the delegate proxy: method name, a space, then the error
            // type.
            assertTrue(row[2] + " " + events, events.contains("onFailToReceiveAd AdZoneIdEmpty") && !events.contains("onAdReceived"));
            stop(zone);
        }
    }

    @Test
    public void tencentExpressInterstitialIsUsedUpByEitherCloseAndLoadsAgain() throws Exception {
        ZYAGAdZone zone = zone(15, 2, "8000000001");
        // the adapter alone, loaded twice: the zone's unload after completion would hide what it leaves
        ZYAGTencentNativeExpressInterstitialAdapter ad = (ZYAGTencentNativeExpressInterstitialAdapter) zone.createAdapter(zone.zoneConfig.platformConfigs.get(0));
        for (int i = 0; i < 2; i++) {
            ad.loadAd();
            TestSupport.idle(300);
            ad.showAd();
            assertNotNull("load " + i, find(decor(), "广告"));
            if (i == 0) {
                // The empty label is the icon-only close button.
                tap(decor(), "");
            } else {
                // the ad's own close control
                ad.onADClosed(null);
            }
            // Either close uses the ad up, and the second pass shows that a new load still works.
            assertFalse(ad.isAdAvailable());
            assertNull(find(decor(), "广告"));
        }
    }

    @Test
    public void tencentRewardVideoEarnsItsRewardOnlyWhenWatched() throws Exception {
        // closed at once, watched to the end and closed, shown past its expiry
        for (long watch : new long[]{0, 5500, -1}) {
            ZYAGAdZone zone = zone(4, 3, "8000000001");
            zone.loadAd();
            TestSupport.idle(300);
            // 31 minutes on the main looper passes the ad's expiry before it is shown.
            if (watch < 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
            }
            zone.showAd();
            if (watch >= 0) {
                TestSupport.idle(watch);
                tap(decor(), "关闭");
            }
            // onAdComplete is expected only for the 5500 ms watch; watch 0 and watch -1 must not
            // earn it.
            assertEquals(events.toString(), watch > 0, events.contains("onAdComplete"));
            assertTrue(events.toString(), events.contains("onAdSkipped"));
            stop(zone);
        }
    }

    @Test
    public void touTiaoInterstitialIsAvailableOnlyWhileRenderedAndUnused() throws Exception {
        ZYAGAdZone zone = zone(9, 2, "8000000001");
        ZYAGTouTiaoInterstitialAdapter ad = (ZYAGTouTiaoInterstitialAdapter) zone.createAdapter(zone.zoneConfig.platformConfigs.get(0));
        ad.loadAd();
        TestSupport.idle(300);
        // The second load starts while the first ad is loaded; runOneTask runs a single queued
        // task so the state between arrival and render can be checked.
        ad.loadAd();
        // the second ad has arrived and the first is destroyed, but it has not rendered yet
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(ad.isAdAvailable());
        TestSupport.idle(300);
        ad.showAd();
        tap(decor(), "关闭");
        assertFalse(ad.isAdAvailable());
    }

    @Test
    public void touTiaoVideosShowFromTheReceiptAndReportTheirEndOnce() throws Exception {
        ZYAGAdZone zone = zone(9, 3, "8000000001");
        // The delegate proxy shows this zone from inside onAdReceived. It is cleared so later
        // zones are not shown on receipt.
        showOnReceipt = zone;
        zone.loadAd();
        TestSupport.idle(300);
        showOnReceipt = null;
        assertTrue(events.toString(), events.contains("onAdDisplay"));
        tap(decor(), "跳过");
        tap(decor(), "关闭");
        TestSupport.idle(300);
        // Tapping the second control after the first must not report a second skip.
        assertEquals(events.toString(), 1, Collections.frequency(events, "onAdSkipped"));
        stop(zone);

        zone = zone(16, 2, "8000000001");
        showOnReceipt = zone;
        zone.loadAd();
        TestSupport.idle(300);
        showOnReceipt = null;
        assertTrue(events.toString(), events.contains("onAdDisplay"));
        // played to the end, then closed
        TestSupport.idle(5500);
        tap(decor(), "关闭");
        assertEquals(events.toString(), 1, Collections.frequency(events, "onAdComplete"));
        stop(zone);
    }

    @Test
    public void touTiaoAnswersWithNoAdFailAndAnAdWithNoIconHasNoIconUrl() throws Exception {
        ZYAGAdZone splash = zone(9, 4, "8000000001");
        splash.loadAd();
        ((ZYAGTouTiaoSplashAdapter) splash._requestingAdapter).onSplashAdLoad(null);
        assertTrue(events.toString(), events.contains("onFailToReceiveAd PlatformAdFailed"));
        stop(splash);
        // An empty list and a list holding only null must both fail.
        for (List<TTNativeAd> ads : List.of(new ArrayList<TTNativeAd>(), Collections.<TTNativeAd>singletonList(null))) {
            ZYAGAdZone banner = zone(14, 1, "8000000001");
            // A banner zone starts loading from showAd.
            banner.showAd();
            ((ZYAGTouTiaoNativeBannerAdapter) banner._requestingAdapter).onNativeAdLoad(ads);
            assertTrue(events.toString(), events.contains("onFailToReceiveAd PlatformAdFailed"));
            stop(banner);
        }
        // a native ad with no icon
        ZYAGAdZone zone = zone(9, 5, "8000000001");
        ZYAGTouTiaoNativeAdapter ad = (ZYAGTouTiaoNativeAdapter) zone.createAdapter(zone.zoneConfig.platformConfigs.get(0));
        ad.onNativeAdLoad(Collections.singletonList(new TTNativeAd() {
            @Override
            public TTImage getIcon() {
                return null;
            }
        }));
        assertNull(ad.getIconUrl());
    }

    /** A new activity and aggregate whose local config holds one zone "位" on the given platform and zone type. */
    private ZYAGAdZone zone(int platformId, int zoneType, String slotId) throws Exception {
        // Resets shared state before each new aggregate; events is cleared here as well.
        TestSupport.reset();
        events.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The single entry has percentage 100, so it is always the one requested.
        TestSupport.writeAdConfig("{\"code\":0,\"cf\":{\"vn\":1,\"uu\":0,\"du\":\"\"},\"pf\":[{\"pn\":\"位\",\"pi\":" + platformId
                + ",\"pk\":\"1110000001\",\"ppk\":\"" + slotId + "\",\"pe\":100,\"or\":1,\"pti\":" + zoneType + ",\"pd\":1}]}");
        // init reads the local config written just above, so the write must come first.
        ZYAdAggregate.instance().init(activity, "key");
        ZyAdHelper.init(activity);
        // records each delegate call by name, a failure with its error type
        ZYAdAggregate.instance().delegate = (IZYAdAggregateDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IZYAdAggregateDelegate.class}, (proxy, method, args) -> {
                    // Every delegate method is recorded by name without listing them.
                    events.add(method.getName() + (method.getName().equals("onFailToReceiveAd") ? " " + args[1] : ""));
                    // Called inside the callback, so the show happens during the receipt.
                    if (method.getName().equals("onAdReceived") && showOnReceipt != null) {
                        showOnReceipt.showAd();
                    }
                    return null;
                });
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName("位");
        zone.setContainerActivity(activity);
        // A splash zone opens this next activity when it ends or fails.
        if (zone instanceof ZYAGAdZoneSplash) {
            ((ZYAGAdZoneSplash) zone).setNextActivityClass(Activity.class);
        }
        return zone;
    }

    /** Stops the zone's real-time timers and lets its last answers arrive before the next aggregate. */
    private static void stop(ZYAGAdZone zone) {
        // Hidden first so the banner stops before the idle lets late answers arrive.
        if (zone instanceof ZYAGAdZoneBanner) {
            ((ZYAGAdZoneBanner) zone).hideAd();
        }
        TestSupport.idle(300);
        // Called after the idle so a timer started by a late answer is stopped too.
        zone.stopTimeoutTimer();
    }

    private View decor() {
        return activity.getWindow().getDecorView();
    }
}
