/*
 * Drives the ad aggregator's zones by zone name from static methods. init stores the host
 * activity, registers the Tencent, TouTiao and common-API platforms, and requests the remote
 * config for every zone type. The one-argument show calls and loadRewardAd go through prepare,
 * which looks the zone up and moves it onto the stored activity, so attachActivity or init must
 * run first. Rewarded video polls on a main-thread handler until the zone has an ad or its timeout
 * passes. A missing or timed-out zone is reported to the aggregator delegate as a skipped video.
 */
package com.evrozo.game.spiderman.platform.ad.zy;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.telnodex.zyadaggregate.ZYAGAdPlatformConfig;
import com.telnodex.zyadaggregate.ZYAGAdZone;
import com.telnodex.zyadaggregate.ZYAGAdZoneBanner;
import com.telnodex.zyadaggregate.ZYAGAdZoneSplash;
import com.telnodex.zyadaggregate.ZYAGAdZoneVideo;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyadaggregate.zyagcommonapi.ZYAGAdPlatformCommonApi;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGAdPlatformNativeTencent;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGAdPlatformTencent;
import com.telnodex.zyadaggregate.zyagtoutiao.ZYAGAdPlatformNativeTouTiao;
import com.telnodex.zyadaggregate.zyagtoutiao.ZYAGAdPlatformTouTiao;
import com.telnodex.zyadaggregate.zyagtoutiao.ZYAGAdPlatformVideoInterstitialTouTiao;

/**
 * 聚合广告助手：注册广告平台、拉取后台配置，按广告位名称驱动广告位。
 */
public class ZyAdHelper {
    /**
     * Interval between availability checks while a rewarded ad loads; a 5-second zone timeout
     * allows about ten checks.
     */
    private static final long READY_CHECK_MS = 500;
    /**
     * Activity that prepare attaches zones to; null until attachActivity or init runs, and
     * replaced by each later call.
     */
    private static Activity activity;
    /**
     * Bound to the main looper, so every polling retry of showWhenReady runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 广告位挂在这个 Activity 上
     */
    public static void attachActivity(Activity act) {
        activity = act;
    }

    public static void init(Activity act) {
        attachActivity(act);
        initAds();
    }

    /**
     * 注册各广告平台并拉取后台配置；ZYAdAggregate 须已 init
     */
    public static void initAds() {
        ZYAdAggregate aggregate = ZYAdAggregate.instance();
        // Each platform is registered with the stored activity, so call attachActivity first when
        // invoking initAds on its own.
        aggregate.registerPlatform(ZYAGAdPlatformTencent.instance(), activity);
        aggregate.registerPlatform(ZYAGAdPlatformNativeTencent.instance(), activity);
        aggregate.registerPlatform(ZYAGAdPlatformTouTiao.instance(), activity);
        aggregate.registerPlatform(ZYAGAdPlatformNativeTouTiao.instance(), activity);
        aggregate.registerPlatform(ZYAGAdPlatformVideoInterstitialTouTiao.instance(), activity);
        aggregate.registerPlatform(ZYAGAdPlatformCommonApi.instance(), activity);
        // Requests remote configuration for all zone types in one call.
        aggregate.refreshRemoteConfig(ZYAdAggregate.ZoneType.values());
    }

    /**
     * 开屏：广告结束后打开 nextActivity；没有这个广告位时直接打开
     */
    public static void showSplash(String name, Activity act, Class nextActivity) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(name);
        // A missing zone or one that is not a splash zone skips the ad: the next activity opens at
        // once and the current one finishes.
        if (!(zone instanceof ZYAGAdZoneSplash)) {
            act.startActivity(new Intent(act, nextActivity));
            act.finish();
            return;
        }
        ((ZYAGAdZoneSplash) zone).setNextActivityClass(nextActivity);
        // This overload attaches the zone to act rather than the stored activity, and only calls
        // loadAd.
        zone.setContainerActivity(act);
        zone.loadAd();
    }

    public static void showSplash(String name) {
        // Does nothing when no zone has this name.
        ZYAGAdZone zone = prepare(name);
        if (zone != null) {
            zone.showAd();
        }
    }

    public static void showBanner(String name) {
        ZYAGAdZone zone = prepare(name);
        if (zone != null) {
            zone.showAd();
        }
    }

    public static void hideBanner(String name) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(name);
        // hideAd exists only on banner zones, so other zone types and unknown names are ignored.
        if (zone instanceof ZYAGAdZoneBanner) {
            ((ZYAGAdZoneBanner) zone).hideAd();
        }
    }

    /**
     * 有广告就展示，没有就加载
     */
    public static void showInterstitial(String name) {
        ZYAGAdZone zone = prepare(name);
        if (zone == null) {
            return;
        }
        // Without a ready ad this call only starts loading; nothing shows until a later call finds
        // the ad available.
        if (zone.isAdAvailable()) {
            zone.showAd();
        } else {
            zone.loadAd();
        }
    }

    /**
     * 激励视频：有广告就播放，否则先加载，到手后播放；广告位超时仍未到手，按跳过告诉代理
     */
    public static void loadRewardAd(String name) {
        ZYAGAdZone zone = prepare(name);
        // An unknown zone name is reported as skipped straight away, so the reward flow still gets
        // an answer.
        if (zone == null) {
            skipped(name);
            return;
        }
        if (!zone.isAdAvailable()) {
            zone.loadAd();
        }
        // The deadline is the zone timeout in seconds converted to uptime milliseconds; a timeout
        // of 5 gives now + 5000 ms.
        showWhenReady(zone, SystemClock.uptimeMillis() + (long) (zone.timeout * 1000));
    }

    /**
     * Checks the zone now and then every READY_CHECK_MS. Each retry re-posts itself, so polling
     * ends only by showing the ad or by reporting a skip.
     */
    private static void showWhenReady(final ZYAGAdZone zone, final long deadline) {
        if (zone.isAdAvailable()) {
            zone.showAd();
            return;
        }
        if (SystemClock.uptimeMillis() >= deadline) {
            // The timeout is reported under the zone's configured name.
            skipped(zone.zoneConfig.zoneName);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWhenReady(zone, deadline);
            }
        }, READY_CHECK_MS);
    }

    private static void skipped(String name) {
        // Builds a minimal config naming the zone as a video zone; with no delegate set, nothing
        // is reported.
        if (ZYAdAggregate.instance().delegate != null) {
            ZYAGAdPlatformConfig config = new ZYAGAdPlatformConfig();
            config.zoneName = name;
            config.zoneType = ZYAdAggregate.ZoneType.Video;
            ZYAdAggregate.instance().delegate.onAdSkipped(config);
        }
    }

    /**
     * 广告位换到 act 上并重新加载
     */
    public static void refreshAd(String name, Activity act) {
        // Unlike prepare, this moves the zone to the given activity, not the stored one, and
        // always reloads it.
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(name);
        if (zone == null) {
            return;
        }
        zone.setContainerActivity(act);
        zone.loadAd();
    }

    public static void pause(String name) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(name);
        // Only splash and video zones take lifecycle calls; other types and unknown names are
        // ignored.
        if (zone instanceof ZYAGAdZoneSplash) {
            ((ZYAGAdZoneSplash) zone).onPause();
        } else if (zone instanceof ZYAGAdZoneVideo) {
            ((ZYAGAdZoneVideo) zone).onPause();
        }
    }

    public static void resume(String name) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(name);
        if (zone instanceof ZYAGAdZoneSplash) {
            ((ZYAGAdZoneSplash) zone).onResume();
        } else if (zone instanceof ZYAGAdZoneVideo) {
            ((ZYAGAdZoneVideo) zone).onResume();
        }
    }

    public static void backPressed(String name) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(name);
        // Only video zones handle the back key.
        if (zone instanceof ZYAGAdZoneVideo) {
            ((ZYAGAdZoneVideo) zone).onBackPressed();
        }
    }

    /**
     * 取广告位，并让它挂在当前 Activity 上
     */
    private static ZYAGAdZone prepare(String name) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(name);
        // Reattaches only when the activity differs; a null return means no zone has this name.
        if (zone != null && zone.getContainerActivity() != activity) {
            zone.setContainerActivity(activity);
        }
        return zone;
    }
}
