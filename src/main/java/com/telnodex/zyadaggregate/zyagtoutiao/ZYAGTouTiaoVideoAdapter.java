/*
 * Loads and shows a TouTiao rewarded video. loadAd checks the config, initialises the SDK and
 * requests one ad sized and oriented for the current screen. onRewardVideoAdLoad holds the ad,
 * attaches the interaction listener and reports onReceiveAd. showAd plays the held ad once and
 * drops it, so isAdAvailable is false until the next load. The listener maps bar clicks to
 * onClicked, and a close to onComplete plus onSkipped, or to nothing more when the video was
 * already skipped.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.content.res.Configuration;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.telnodex.zyadaggregate.ZYAGAdPlatformVideoAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTouTiaoVideoAdapter extends ZYAGAdPlatformVideoAdapter implements TTAdNative.RewardVideoAdListener {

    /**
     * Non-null only between a load and the next showAd or unload; isAdAvailable reads it.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Reset for each loaded ad; set by onSkippedVideo so that onAdClose reports nothing further.
     */
    private boolean mSkipped;

    private String TAG = "TouTiaoVideo";

    @Override
    public boolean isAdAvailable() {
        return mttRewardVideoAd != null;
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

        //创建广告请求参数AdSlot

        int orientation;

        // 1 竖屏, 2 横屏
        if (this.getContainerActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait maps to 1; any other orientation, including landscape or undefined, maps to
            // 2.
            orientation = 1;
        } else {
            orientation = 2;
        }

        // The reward name and amount are fixed here and the user id is empty, so every request
        // carries the same reward values.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getConfig().zoneId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("")
                .setMediaExtra("media_extra")
                .setOrientation(orientation) //设置横竖屏
                .build();

        ttAdNative.loadRewardVideoAd(adSlot, this);

    }

    @Override
    public void onError(int code, String message) {
        Log.i(TAG, "onError: " + message);
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, "load error : " + code + ", " + message);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Log.i(TAG, "rewardVideoAd loaded");
        // Replaces any ad held from an earlier load.
        mttRewardVideoAd = ad;
        mSkipped = false;
        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.i(TAG, "rewardVideoAd show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG, "rewardVideoAd bar click");
                getDelegate().onClicked(ZYAGTouTiaoVideoAdapter.this);
            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "rewardVideoAd close");
                // A skip was already reported when it happened.
                if (mSkipped) return;
                // A close without a skip reports onComplete and then onSkipped, in that order.
                getDelegate().onComplete(ZYAGTouTiaoVideoAdapter.this);
                getDelegate().onSkipped(ZYAGTouTiaoVideoAdapter.this);
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "rewardVideoAd complete");
            }

            @Override
            public void onVideoError() {
                Log.i(TAG, "rewardVideoAd error");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

            }

            // A skip mid-video reports onSkipped here; onAdClose then reports nothing.
            @Override
            public void onSkippedVideo() {
                mSkipped = true;
                getDelegate().onSkipped(ZYAGTouTiaoVideoAdapter.this);
            }

        });
        // The delegate is notified once the ad is held, so it may show the ad from this call.
        getDelegate().onReceiveAd(this);
    }

    @Override
    public void onRewardVideoCached() {
        Log.i(TAG, "rewardVideoAd video cache");
    }

    @Override
    public void showAd() {
        if (mttRewardVideoAd != null) {
            // Cleared right after playback starts, so a second showAd does nothing until a new ad
            // loads.
            mttRewardVideoAd.showRewardVideoAd(this.getContainerActivity());
            mttRewardVideoAd = null;
        }
    }

    @Override
    public void unload() {
        // Drops the held ad without notifying the delegate.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }

}
