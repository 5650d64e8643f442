/*
 * Loads and shows a Tencent rewarded video and turns its SDK callbacks into delegate events.
 * loadAd checks the config, resets both flags and starts a RewardVideoAD load. onADLoad marks the
 * ad as available and reports it. showAd plays it only if it is loaded, not yet shown and not
 * about to expire. onReward sets a flag that onADClose reads to decide whether onComplete comes
 * before onSkipped. onError reports a platform failure. unload clears availability and drops the
 * ad.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.os.SystemClock;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.telnodex.zyadaggregate.ZYAGAdPlatformVideoAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTencentVideoAdapter extends ZYAGAdPlatformVideoAdapter implements RewardVideoADListener {

    private static final String TAG = "ZYAGTencentVideoAdapter";
    private RewardVideoAD rewardVideoAD;
    /**
     * Set true only by onADLoad and cleared by loadAd and unload; isAdAvailable returns it.
     */
    private boolean adLoaded;
    /**
     * Set by onReward and reset on each load, so a reward never carries over to the next video.
     */
    private boolean rewarded;

    public ZYAGTencentVideoAdapter() {
        super();
    }

    @Override
    public boolean isAdAvailable() {
        return adLoaded;
    }

    @Override
    public void loadAd() {
        boolean emptyAppId = getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty();
        boolean emptyZoneId = getConfig() == null || getConfig().zoneId == null || getConfig().zoneId.isEmpty();
        if (emptyAppId || emptyZoneId) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        // Reset before the new request so a new load never sees the previous ad as loaded or
        // rewarded.
        adLoaded = false;
        rewarded = false;
        rewardVideoAD = new RewardVideoAD(getContainerActivity(), getConfig().appId, getConfig().zoneId, this);
        rewardVideoAD.loadAD();
    }

    @Override
    public void onADClick() {
        Log.i(TAG, "onADClick");
        getDelegate().onClicked(this);
    }

    @Override
    public void onADClose() {
        Log.i(TAG, "onADClose");
        // Close sends onComplete, if the video earned its reward, and then onSkipped, in that order.
        if (rewarded) {
            getDelegate().onComplete(this);
        }
        getDelegate().onSkipped(this);
    }

    @Override
    public void onADExpose() {
        Log.i(TAG, "onADExpose");
    }

    @Override
    public void onADLoad() {
        adLoaded = true;
        getDelegate().onReceiveAd(this);
    }

    @Override
    public void onADShow() {
        Log.i(TAG, "onADShow");
    }

    @Override
    public void onError(AdError error) {
        // The error code is appended directly to the message, with no separator.
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, error.getErrorMsg() + error.getErrorCode());
    }

    @Override
    public void onReward() {
        Log.i(TAG, "onReward");
        rewarded = true;
    }

    @Override
    public void onVideoCached() {
        Log.i(TAG, "onVideoCached");
    }


    @Override
    public void onVideoComplete() {
        Log.i(TAG, "onVideoComplete");
    }


    @Override
    public void showAd() {
        // If no ad has loaded, or unload has run, the call does nothing and the delegate gets no
        // callback.
        if (adLoaded && rewardVideoAD != null) {
            // Shows only if not yet shown and more than one second is left before expiry;
            // otherwise onSkipped ends the flow instead of showing a spent or expiring video.
            if (!rewardVideoAD.hasShown() && (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000))) { //过期前1秒内不再展示
                rewardVideoAD.showAD();
            } else {
                getDelegate().onSkipped(this);
            }
        }
    }

    @Override
    public void unload() {
        // The ad is no longer available; showAd is a no-op until the next load.
        adLoaded = false;
        // Only this adapter's reference is dropped; a later showAd fails the check above until
        // loadAd runs again.
        if (rewardVideoAD != null) {
            rewardVideoAD = null;
        }
    }
}
