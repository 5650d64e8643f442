/*
 * Loads and plays reward videos, and reports each outcome to a bridge commander as a map whose
 * "result" key holds 1 after a completed video, -1 when closed early, or null on a load or
 * playback error. show plays an already loaded ad and discards it, or stores the commander, marks
 * pendingShow and loads. onRewardVideoAdLoad then replays show. Each reply path clears callback
 * afterwards, so a stored commander gets at most one reply.
 */
package com.evrozo.game.spiderman.platform.ad.bytedance;

import android.content.pm.PackageManager;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.evrozo.game.spiderman.MainActivity;
import com.evrozo.game.spiderman.bridge.command.AbstractCommander;
import com.evrozo.game.spiderman.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAd implements TTAdNative.RewardVideoAdListener,
        TTRewardVideoAd.RewardAdInteractionListener{
    private static RewardVideoAd instance;
    private TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;
    private String adId;
    private boolean downloadHinted = false;
    /**
     * Commander for the current show request, replaced by each call to show.
     */
    private AbstractCommander callback;
    /**
     * Set by onAdShow and cleared on completion, close or video error; show is ignored while it is
     * true.
     */
    private boolean adShowing = false;
    /**
     * Cleared by onRewardVideoCached, onError or onVideoError, not by onRewardVideoAdLoad.
     */
    private boolean loading = false;
    private boolean pendingShow = false;
    /**
     * -1 until onVideoComplete sets 1. It is reset to -1 after each report on close.
     */
    private int rewardResult = -1;

    public static RewardVideoAd getInstance() {
        if(instance == null) {
            instance = new RewardVideoAd();
        }
        return instance;
    }

    public RewardVideoAd() {
        try {
            adId = MainActivity.getInstance().getPackageManager().getActivityInfo(
                    MainActivity.getInstance().getComponentName(),
                    PackageManager.GET_META_DATA)
                    .metaData.get("ttadvideoID").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Uses the application context, unlike the banner loader, which uses the activity.
        mTTAdNative = AdSdkManager.getAdManager().createAdNative(MainActivity.getInstance().getApplicationContext());
    }

    public void show(AbstractCommander commander) {
        if(adShowing) {
            return;
        }
        this.callback = commander;
        if(mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(MainActivity.getInstance());
            // Each loaded ad plays once, so the next show triggers a new load.
            mttRewardVideoAd = null;
        } else {
            // The stored commander stays set for the replay in onRewardVideoAdLoad.
            this.pendingShow = true;
            load();
        }
    }

    public void load() {
        // Calls made before onRewardVideoCached are ignored even after the ad has loaded.
        if(this.loading) return;
        this.loading = true;
        // Portrait slot with a 1080 x 1920 image size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, this);
    }

    @Override
    public void onError(int code, String message) {
        ToastUtils.showToast(message);
        this.loading = false;
        if(callback != null) {
            Map<String, Object> args = new HashMap<>();
            // A null result tells the commander that no video was available.
            args.put("result", null);
            callback.reply(args);
            callback = null;
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        mttRewardVideoAd = ad;
        mttRewardVideoAd.setRewardAdInteractionListener(this);
        mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {
                // Shown once per download; onIdle resets the flag.
                if(!downloadHinted) {
                    downloadHinted = true;
                    ToastUtils.showToastWithDuration("下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {
                ToastUtils.showToastWithDuration("下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {
                ToastUtils.showToastWithDuration("下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {
                ToastUtils.showToastWithDuration("下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onIdle() {
                downloadHinted = false;
            }

            @Override
            public void onInstalled(String s, String s1) {
                ToastUtils.showToastWithDuration("安装完成，点击下载区域打开", Toast.LENGTH_LONG);
            }
        });

        // Replays show with the stored commander. adShowing is still false, so the ad plays
        // immediately.
        if(this.pendingShow) {
            this.pendingShow = false;
            show(this.callback);
        }
    }

    @Override
    public void onRewardVideoCached() {
        this.loading = false;
    }

    @Override
    public void onAdShow() {
        adShowing = true;
    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdClose() {
        adShowing = false;
        if(callback != null) {
            Map<String, Object> args = new HashMap<>();
            // 1 if the video completed, otherwise -1.
            args.put("result", rewardResult);
            rewardResult = -1;
            callback.reply(args);
            callback = null;
        }
    }

    @Override
    public void onVideoComplete() {
        // Clears adShowing before close, so show is accepted again while the finished ad is still
        // open.
        adShowing = false;
        rewardResult = 1;
    }

    @Override
    public void onVideoError() {
        adShowing = false;
        // Playback errors also reply with null; a later onAdClose finds callback null and sends
        // nothing.
        this.loading = false;
        if(callback != null) {
            Map<String, Object> args = new HashMap<>();
            args.put("result", null);
            callback.reply(args);
            callback = null;
        }
    }

    @Override
    public void onRewardVerify(boolean b, int i, String s) {

    }

    @Override
    public void onSkippedVideo() {
    }
}
