/*
 * Adapts the common-API interstitial loader to the framework's interstitial adapter. loadAd builds
 * a loader for the config's appId and registers a delegate whose callbacks keep _ready in step
 * with the ad: set on load success, cleared on failure or close. isAdAvailable reports that flag,
 * showAd presents the loaded ad on the container activity, and unload releases the loader.
 */
package com.telnodex.zyadaggregate.zyagcommonapi;

import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyagcommonapi.ZYAGCommonApiInterstitialLoader;

public class ZYAGCommonInterstitialAdapter extends ZYAGAdPlatformInterstitialAdapter {
    /**
     * This flag is not cleared at the start of loadAd or by unload. An earlier ad's state
     * therefore holds until the new request reports back.
     */
    private boolean _ready;
    private ZYAGCommonApiInterstitialLoader interstitialLoader;

    @Override
    public boolean isAdAvailable() {
        return _ready;
    }

    @Override
    public void loadAd() {
        if (getConfig().appId == null || getConfig().appId.equals("")) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        interstitialLoader = new ZYAGCommonApiInterstitialLoader.Builder().setSymbol(getConfig().appId).build();
        interstitialLoader.loadInterstitial(getContainerActivity(), new ZYAGCommonApiInterstitialLoader.Delegate() {
            @Override
            public void onClick(ZYAGCommonApiInterstitialLoader apiInterstitialLoader) {
                getDelegate().onClicked(ZYAGCommonInterstitialAdapter.this);
            }

            @Override
            public void onClose(ZYAGCommonApiInterstitialLoader apiInterstitialLoader) {
                _ready = false;
                // Closing a shown interstitial counts as completion, and _ready stays false until
                // another load succeeds.
                getDelegate().onComplete(ZYAGCommonInterstitialAdapter.this);
            }

            @Override
            public void onLoadInterstitialFail(ZYAGCommonApiInterstitialLoader apiInterstitialLoader, String reason) {
                _ready = false;
                getDelegate().onFailToReceiveAd(ZYAGCommonInterstitialAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed, reason);
            }

            @Override
            public void onLoadInterstitialSuccess(ZYAGCommonApiInterstitialLoader apiInterstitialLoader) {
                _ready = true;
                getDelegate().onReceiveAd(ZYAGCommonInterstitialAdapter.this);
            }
        });
    }

    @Override
    public void showAd() {
        // interstitialLoader is only assigned in loadAd when the appId is non-empty, so that must
        // have happened before showing.
        interstitialLoader.present(getContainerActivity());
    }

    @Override
    public void unload() {
        if (interstitialLoader != null) {
            interstitialLoader.unload();
        }
    }
}
