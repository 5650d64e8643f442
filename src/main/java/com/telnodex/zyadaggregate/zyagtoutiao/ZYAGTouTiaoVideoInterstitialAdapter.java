/*
 * Loads and shows a TouTiao full-screen video as an interstitial. loadAd checks the config,
 * initialises the SDK and requests one ad for the current orientation. onFullScreenVideoAdLoad
 * holds the ad, attaches the listener and reports onReceiveAd. showAd plays the held ad once and
 * drops it. Bar clicks go to onClicked, and mVideoCompleted lets completion be reported once per
 * ad, from onVideoComplete or from onAdClose.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.content.res.Configuration;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTouTiaoVideoInterstitialAdapter extends ZYAGAdPlatformInterstitialAdapter implements TTAdNative.FullScreenVideoAdListener {

    /**
     * Set only from a load until the next showAd or unload; isAdAvailable is true exactly while it
     * is set.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Cleared for each new ad and set by onVideoComplete, so onAdClose then skips its own
     * onComplete.
     */
    private boolean mVideoCompleted;

    private String TAG = "TouTiaoVideoInterstitial";

    @Override
    public boolean isAdAvailable() {
        return mttFullVideoAd != null;
    }

    @Override
    public void loadAd() {
        // Any missing config value fails with AdZoneIdEmpty, and no request is made.
        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty() || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        ZYAGAdPlatformTouTiao.instance().initSdk(this.getContainerActivity().getApplicationContext(), getConfig().appId);

        TTAdNative ttAdNative = ZYAGAdPlatformTouTiao.instance().get().createAdNative(this.getContainerActivity().getApplicationContext());

        int orientation;

        // 1 竖屏, 2 横屏
        if (this.getContainerActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait gives 1; any other orientation gives 2.
            orientation = 1;
        } else {
            orientation = 2;
        }

        // Requests 1080 by 1920 images in the orientation chosen above, without any reward
        // settings.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getConfig().zoneId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation) //设置横竖屏
                .build();

        ttAdNative.loadFullScreenVideoAd(adSlot, this);

    }

    @Override
    public void onError(int code, String message) {
        Log.i(TAG, "onError: " + message);
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, "load error : " + code + ", " + message);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        Log.i(TAG, "FullVideoAd loaded");
        // Replaces any earlier held ad; its listener is set before the delegate hears of it.
        mttFullVideoAd = ad;
        mVideoCompleted = false;
        mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.i(TAG, "FullVideoAd show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG, "FullVideoAd bar click");
                getDelegate().onClicked(ZYAGTouTiaoVideoInterstitialAdapter.this);
            }

            // Completion is reported once: when the video ends, or else when the ad is closed.
            @Override
            public void onAdClose() {
                Log.i(TAG, "FullVideoAd close");
                // Example: if the video is watched to the end, onVideoComplete reports and sets
                // the flag, so closing adds nothing; if the ad is closed early, this branch
                // reports instead.
                if (!mVideoCompleted) {
                    getDelegate().onComplete(ZYAGTouTiaoVideoInterstitialAdapter.this);
                }
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "FullVideoAd complete");
                mVideoCompleted = true;
                getDelegate().onComplete(ZYAGTouTiaoVideoInterstitialAdapter.this);
            }

            @Override
            public void onSkippedVideo() {
                Log.i(TAG, "FullVideoAd error");
            }

        });
        // The delegate hears of receipt once the ad is held, so it may show the ad from this call.
        getDelegate().onReceiveAd(this);
    }

    @Override
    public void onFullScreenVideoCached() {
        Log.i(TAG, "FullVideoAd video cache");
    }

    @Override
    public void showAd() {
        if (mttFullVideoAd != null) {
            // Dropped once playback starts, so repeated showAd calls do nothing until another
            // load.
            mttFullVideoAd.showFullScreenVideoAd(this.getContainerActivity());
            mttFullVideoAd = null;
        }

    }

    @Override
    public void unload() {
        // Drops the held ad without telling the delegate.
        if (mttFullVideoAd != null) {
            mttFullVideoAd = null;
        }
    }
}
