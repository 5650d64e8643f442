/*
 * Implements the framework banner adapter on Tencent's UnifiedBannerView, with the adapter itself
 * as the view's listener. loadAd checks that appId and zoneId are both present, creates the view
 * with SDK refresh off, starts the request and stores the view as bannerView at once. The listener
 * callbacks report click, close, receive and failure to the framework delegate. unload destroys
 * the view and clears bannerView so a later loadAd can build a new one.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;
import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTencentBannerAdapter extends ZYAGAdPlatformBannerAdapter implements UnifiedBannerADListener {
    private UnifiedBannerView banner;

    @Override
    public boolean autoRefreshStoppable() {
        return true;
    }

    @Override
    public void loadAd() {
        if (bannerView != null) {
            return;
        }

        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty()
                || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        banner = new UnifiedBannerView(getContainerActivity(), getConfig().appId, getConfig().zoneId, this);
        // A refresh interval of 0 turns off the SDK's own rotation, which leaves refreshing to the
        // framework's auto-refresh settings declared above and below.
        banner.setRefresh(0);
        banner.loadAD();
        // bannerView is set before the ad arrives, so the guard at the top of loadAd blocks a
        // second request while this one is pending.
        bannerView = banner;
    }

    @Override
    public float minAutoRefreshInterval() {
        return 30;
    }

    @Override
    public void onADClicked() {
        GDTLogger.i("On BannerAD Clicked");
        getDelegate().onClicked(this);
    }

    /**
     * Overlay, exposure and leave-application events are only logged and are not passed on to the
     * delegate.
     */
    @Override
    public void onADCloseOverlay() {
        GDTLogger.i("On BannerAD AdCloseOverlay");
    }

    @Override
    public void onADClosed() {
        GDTLogger.i("On BannerAD Closed");
        getDelegate().onSkipped(this);
    }

    @Override
    public void onADExposure() {
        GDTLogger.i("On BannerAD Exposured");
    }

    @Override
    public void onADLeftApplication() {
        GDTLogger.i("On BannerAD AdLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        GDTLogger.i("On BannerAD AdOpenOverlay");
    }

    @Override
    public void onADReceive() {
        getDelegate().onReceiveAd(this);
        // bannerView holds the same UnifiedBannerView that loadAd created, and it is made visible
        // only after the delegate is told of the ad.
        bannerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoAD(AdError adError) {
        // The SDK's error message is passed through as the failure reason.
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, adError.getErrorMsg());
    }

    @Override
    public void unload() {
        if (banner != null) {
            banner.destroy();
        }
        // Clearing bannerView lets the next loadAd get past its guard and create a fresh view.
        bannerView = null;
    }
}
