/*
 * Implements the framework interstitial adapter on Tencent's UnifiedInterstitialAD, with the
 * adapter itself as the ad's listener. loadAd clears readiness, checks appId and zoneId, and
 * creates and loads a new ad object. The listener callbacks set _ready on receipt and clear it on
 * failure or close, forwarding click, close, receive and failure to the delegate. showAd shows the
 * held ad, and unload closes and destroys it.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;
import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTencentInterstitialAdapter extends ZYAGAdPlatformInterstitialAdapter implements UnifiedInterstitialADListener {
    private boolean _ready;
    private UnifiedInterstitialAD _iad;

    @Override
    public boolean isAdAvailable() {
        return _ready;
    }

    @Override
    public void loadAd() {
        // Readiness is cleared before the config check, so even a rejected load makes
        // isAdAvailable return false.
        _ready = false;

        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty()
                || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        _iad = new UnifiedInterstitialAD(getContainerActivity(), getConfig().appId, getConfig().zoneId, this);

        _iad.loadAD();
    }

    @Override
    public void onADClicked() {
        GDTLogger.i("ON InterstitialAD Clicked");
        getDelegate().onClicked(this);
    }

    @Override
    public void onADClosed() {
        GDTLogger.i("ON InterstitialAD Closed");
        _ready = false;
        // Closing counts as completion, as in the common-API interstitial adapter.
        getDelegate().onComplete(this);
    }

    @Override
    public void onADExposure() {
        GDTLogger.i("ON InterstitialAD Exposure");
    }

    @Override
    public void onADLeftApplication() {
        GDTLogger.i("ON InterstitialAD LeftApplication");
    }

    @Override
    public void onADOpened() {
        GDTLogger.i("ON InterstitialAD Opened");
    }

    @Override
    public void onADReceive() {
        _ready = true;
        getDelegate().onReceiveAd(this);
    }

    @Override
    public void onNoAD(AdError adError) {
        _ready = false;
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, adError.getErrorMsg());
    }

    @Override
    public void showAd() {
        // With no ad object, as before any load or after unload, showAd does nothing.
        if (_iad != null) {
            _iad.show();
        }
    }

    @Override
    public void unload() {
        _ready = false;
        if (_iad != null) {
            // The ad is closed before it is destroyed. The reference is then dropped, so showAd
            // and a repeated unload do nothing afterwards.
            _iad.close();
            _iad.destroy();
            _iad = null;
        }
    }
}
