/*
 * Wraps the common-API banner loader as a framework banner adapter. loadAd builds a loader keyed
 * by the config's appId and forwards the loader's click, close, failure and success callbacks to
 * the framework delegate. It then places the 320x50 dp banner view at the bottom centre of a new
 * RelativeLayout, which becomes bannerView. While bannerView is set, later loadAd calls return at
 * once; unload releases the loader.
 */
package com.telnodex.zyadaggregate.zyagcommonapi;

import android.graphics.Point;
import android.widget.RelativeLayout;

import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyagcommonapi.ZYAGCommonApiBannerLoader;

public class ZYAGCommonBannerAdapter extends ZYAGAdPlatformBannerAdapter {
    private ZYAGCommonApiBannerLoader bannerLoader;

    /**
     * Converts dp to pixels with the activity's display density, rounded to the nearest pixel. For
     * example, at density 2.75, 320 dp gives 880 px, and 50 dp gives 137.5, which rounds to 138.
     */
    private int toPixelUnits(int sizeInDpUnits) {
        return Math.round(sizeInDpUnits * getContainerActivity().getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean autoRefreshStoppable() {
        return true;
    }

    @Override
    public void loadAd() {
        // An existing banner view means a load already ran, so repeated calls do not stack up
        // loaders.
        if (bannerView != null) {
            return;
        }

        // A null or empty appId is reported as AdZoneIdEmpty before any loader or view is created.
        if (getConfig().appId == null || getConfig().appId.equals("")) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        RelativeLayout bannerLayout = new RelativeLayout(getContainerActivity());

        bannerLoader = new ZYAGCommonApiBannerLoader.Builder().setSymbol(getConfig().appId).build();
        bannerLoader.loadBanner(getContainerActivity(), new Point(320, 50), new ZYAGCommonApiBannerLoader.Delegate() {
            @Override
            public void onClick(ZYAGCommonApiBannerLoader apiBannerLoader) {
                getDelegate().onClicked(ZYAGCommonBannerAdapter.this);
            }

            @Override
            public void onClose(ZYAGCommonApiBannerLoader apiBannerLoader) {
                // A user closing the banner is reported to the framework as a skip.
                getDelegate().onSkipped(ZYAGCommonBannerAdapter.this);
            }

            @Override
            public void onLoadBannerFail(ZYAGCommonApiBannerLoader apiBannerLoader, String reason) {
                getDelegate().onFailToReceiveAd(ZYAGCommonBannerAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed, reason);
            }

            @Override
            public void onLoadBannerSuccess(ZYAGCommonApiBannerLoader apiBannerLoader) {
                getDelegate().onReceiveAd(ZYAGCommonBannerAdapter.this);
            }
        });

        // The pixel size matches the 320x50 dp size requested from the loader, so the view is laid
        // out at the ad's own size.
        int widthInPixels = toPixelUnits(320);
        int heightInPixels = toPixelUnits(50);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthInPixels, heightInPixels);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerLoader.getBannerView().setLayoutParams(params);

        bannerLayout.addView(bannerLoader.getBannerView());
        // bannerView is set right after the request, before onLoadBannerSuccess fires. The view
        // therefore exists while the ad is still loading and also if it fails.
        bannerView = bannerLayout;
    }

    @Override
    public float minAutoRefreshInterval() {
        return 30;
    }

    @Override
    public void unload() {
        if (bannerLoader != null) {
            bannerLoader.unload();
        }
    }
}
