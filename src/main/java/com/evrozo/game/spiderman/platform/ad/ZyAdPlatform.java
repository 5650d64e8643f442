/*
 * Drives the aggregated ad SDK and also acts as its event delegate. init binds the SDK to an
 * Activity and starts ads; each show request keeps the caller's command, then loads the video
 * placement. The SDK later reports completion and skip events here. Each event is filtered by zone
 * name, and the reward result goes back through the stored command.
 */
package com.evrozo.game.spiderman.platform.ad;

import android.app.Activity;

import com.evrozo.game.spiderman.bridge.command.AbstractCommander;
import com.evrozo.game.spiderman.platform.ad.zy.ZyAdHelper;
import com.telnodex.zyadaggregate.IZYAdAggregateDelegate;
import com.telnodex.zyadaggregate.ZYAGAdPlatformConfig;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * 广告聚合平台
 */

public class ZyAdPlatform implements AdPlatform, IZYAdAggregateDelegate {
    private static Logger LOGGER = Logger.getLogger(ZyAdPlatform.class.getName());
    private Activity activity;
    /**
     * Each kind of request has its own placement name; a config holds one zone per name.
     */
    private String adType = "视频";//广告位类型
    private String bannerType = "横幅";
    private String interstitialType = "插屏";
    private String splashType = "开屏";
    /**
     * Set by show and cleared once a reply is sent; while it is null, a video skip sends no reply.
     */
    private AbstractCommander callback;
    /**
     * Reset after every video skip, so a reward never carries over to the next viewing.
     */
    private boolean rewarded = false;

    @Override
    public void init(Activity activity) {
        // Kept so that later delegate callbacks can pass an Activity to refreshAd. It stays null
        // until init runs.
        this.activity = activity;

        // The SDK is initialised and the Activity is bound first; the delegate is registered
        // before initAds, so this object is already in place when ads start.
        ZYAdAggregate.instance().init(activity, "YOUR_ZY_APP_KEY");
        ZyAdHelper.attachActivity(activity);// 绑定 Activity

        // 注册代理方法
        ZYAdAggregate.instance().delegate = this;

        // 初始化广告业务
        ZyAdHelper.initAds();
    }

    @Override
    public void show(AbstractCommander command) {
        // Only the latest command is kept. A second show before a skip replaces the first command,
        // and only the second one gets the reply.
        this.callback = command;

        // The result does not come from this call; it arrives later through onAdSkipped.
        ZyAdHelper.loadRewardAd(adType);
    }

    @Override
    public void hide() {
        ZyAdHelper.hideBanner(bannerType);
    }

    @Override
    public void close() {

    }

    @Override
    public void showBanner() {
        ZyAdHelper.showBanner(bannerType);
    }

    @Override
    public void showInterstitial() {
        ZyAdHelper.showInterstitial(interstitialType);
    }

    @Override
    public void showSplash() {
        ZyAdHelper.showSplash(splashType);
    }

    @Override
    public void onAdClick(ZYAGAdPlatformConfig config) {
        LOGGER.info("onAdClick");
    }

    @Override
    public void onAdComplete(ZYAGAdPlatformConfig config) {
        LOGGER.info("onAdComplete");
        // Completions from the banner, interstitial or splash zones return here, so only the video
        // placement can grant a reward.
        if (!adType.equals(config.zoneName)) {
            return;
        }
        rewarded = true;
    }

    @Override
    public void onAdDisplay(ZYAGAdPlatformConfig config) {
        LOGGER.info("onAdDisplay");
    }

    @Override
    public void onAdReceived(ZYAGAdPlatformConfig config) {
        LOGGER.info("onAdReceived");
    }

    @Override
    public void onAdRequest(ZYAGAdPlatformConfig config) {
        LOGGER.info("onAdRequest");
    }

    @Override
    public void onAdSkipped(ZYAGAdPlatformConfig config) {
        LOGGER.info("onAdSkipped");
        if (!adType.equals(config.zoneName)) {
            return;
        }

        // Example: show(cmd), then onAdComplete with zone 视频, then onAdSkipped replies {result:
        // 1}. A skip with no completion replies {result: null}.
        Map<String, Object> result = new HashMap<>();
        if(rewarded) {
            result.put("result", 1);
        } else {
            result.put("result", null);
        }

        // The placement is refreshed before replying, so the next video is prepared whether or not
        // a command was waiting.
        ZyAdHelper.refreshAd(adType, activity);

        // Only the first skip after a show is answered.
        if (callback != null) {
            callback.reply(result);
            callback = null;
        }
        rewarded = false;
    }

    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformConfig config, ZYAdAggregate.ErrorType type) {
        LOGGER.info("onFailToReceiveAd");
    }

    @Override
    public void onRefreshRemoteConfigFailed(String msg) {
        LOGGER.info("聚合后台配置拉取失败:" + msg);
    }

    @Override
    public void onRefreshRemoteConfigSuccess() {
        LOGGER.info("聚合后台配置拉取成功:");
        // 聚合后台配置拉取成功后，刷新广告位
        ZyAdHelper.refreshAd(adType, activity);
    }

    @Override
    public void preload() {

    }

    @Override
    public void onBackPressed() {
        // Back, pause and resume are forwarded for the video placement only.
        ZyAdHelper.backPressed(adType);
    }

    @Override
    public void onPause() {
        ZyAdHelper.pause(adType);
    }

    @Override
    public void onResume() {
        ZyAdHelper.resume(adType);
    }
}
