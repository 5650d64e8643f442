/*
 * Adapts the common-API video loader to the framework's video adapter, on the same pattern as the
 * interstitial adapter. loadAd checks appId, builds a loader and maps its callbacks onto the
 * framework delegate while tracking readiness in _ready. Unlike the interstitial, it also handles
 * a skip callback, and showAd plays the video on the container activity instead of presenting it.
 */
package com.telnodex.zyadaggregate.zyagcommonapi;

import com.telnodex.zyadaggregate.ZYAGAdPlatformVideoAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyagcommonapi.ZYAGCommonApiVideoLoader;

public class ZYAGCommonVideoAdapter extends ZYAGAdPlatformVideoAdapter {
    /**
     * Set by onLoadVideoSuccess and cleared by failure, close or skip; isAdAvailable returns it
     * directly.
     */
    private boolean _ready;
    private ZYAGCommonApiVideoLoader videoLoader;

    @Override
    public boolean isAdAvailable() {
        return _ready;
    }

    @Override
    public void loadAd() {
        // A null or empty appId fails at once with AdZoneIdEmpty and leaves any earlier loader in
        // videoLoader.
        if (getConfig().appId == null || getConfig().appId.equals("")) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        videoLoader = new ZYAGCommonApiVideoLoader.Builder().setSymbol(getConfig().appId).build();
        videoLoader.loadVideo(getContainerActivity(), new ZYAGCommonApiVideoLoader.Delegate() {
            @Override
            public void onClick(ZYAGCommonApiVideoLoader apiVideoLoader) {
                getDelegate().onClicked(ZYAGCommonVideoAdapter.this);
            }

            @Override
            public void onClose(ZYAGCommonApiVideoLoader apiVideoLoader) {
                // Close and skip both use up the ad. Close reports onComplete then onSkipped, as the
                // other video adapters do, while skip reports only onSkipped.
                _ready = false;
                getDelegate().onComplete(ZYAGCommonVideoAdapter.this);
                getDelegate().onSkipped(ZYAGCommonVideoAdapter.this);
            }

            @Override
            public void onLoadVideoFail(ZYAGCommonApiVideoLoader apiVideoLoader, String reason) {
                _ready = false;
                getDelegate().onFailToReceiveAd(ZYAGCommonVideoAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed, reason);
            }

            @Override
            public void onLoadVideoSuccess(ZYAGCommonApiVideoLoader apiVideoLoader) {
                _ready = true;
                getDelegate().onReceiveAd(ZYAGCommonVideoAdapter.this);
            }

            @Override
            public void onSkip(ZYAGCommonApiVideoLoader apiVideoLoader) {
                _ready = false;
                getDelegate().onSkipped(ZYAGCommonVideoAdapter.this);
            }
        });
    }

    @Override
    public void showAd() {
        // This needs a loader from an earlier loadAd with a valid appId, and _ready tells whether
        // that loader has a video to play.
        videoLoader.playVideo(getContainerActivity());
    }

    @Override
    public void unload() {
        if (videoLoader != null) {
            videoLoader.unload();
        }
    }
}
