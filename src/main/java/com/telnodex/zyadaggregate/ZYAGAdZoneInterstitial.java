/*
 * Runs an interstitial zone that preloads one ad and shows it on request. A received ad waits as
 * the next adapter until showAd moves it on screen; when it completes it is unloaded and a new
 * round of loading starts, and failures retry by priority after 100 ms.
 */
package com.telnodex.zyadaggregate;

import android.os.Handler;

public class ZYAGAdZoneInterstitial extends ZYAGAdZone {
    /**
     * Ready only when a loaded adapter exists and that adapter itself reports it can show.
     */
    @Override
    public boolean isAdAvailable() {
        return _nextPlatformAdapter != null && _nextPlatformAdapter.isAdAvailable();
    }

    public boolean isAdShowing() {
        // Counts as showing from showAd until the shown ad's completion callback.
        return _currentPlatformAdapter != null;
    }

    /**
     * Unlike the banner zone, it loads whether or not anything is visible and always sends a new
     * request.
     */
    @Override
    protected void loadAd(ZYAGAdPlatformConfig platformConfig) {
        if (!networkReachable()) {
            return;
        }

        if (_requestingAdapter != null) {
            return;
        }

        _platformConfigsSortByPriority.remove(platformConfig);

        startTimeoutTimer();

        if (ZYAdAggregate.instance().delegate != null) {
            ZYAdAggregate.instance().delegate.onAdRequest(platformConfig);
        }

        _requestingAdapter = createAdapter(platformConfig);
        if (_requestingAdapter == null) {
            onFailToReceiveAd(null, ZYAdAggregate.ErrorType.UnrecognizedPlatform);
            return;
        }
        _requestingAdapter.loadAd();
    }

    @Override
    public void onComplete(ZYAGAdPlatformAdapter platformAdapter) {
        if (platformAdapter != _currentPlatformAdapter) {
            return;
        }

        super.onComplete(platformAdapter);

        if (_currentPlatformAdapter != null) {
            _currentPlatformAdapter.unload();
        }
        _currentPlatformAdapter = null;

        // 插屏广告被关闭后，重新请求
        loadAd();
    }

    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter platformAdapter, ZYAdAggregate.ErrorType errorType, String errorDescription) {
        // Callbacks from adapters other than the in-flight one are ignored; null passes after a
        // failed creation, because _requestingAdapter is then null too.
        if (platformAdapter != _requestingAdapter) {
            return;
        }

        super.onFailToReceiveAd(platformAdapter, errorType, errorDescription);

        stopTimeoutTimer();

        if (_requestingAdapter != null) {
            _requestingAdapter.unload();
            _requestingAdapter = null;
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdAgainByPriority();
            }
        }, 100);
    }

    @Override
    public void onReceiveAd(ZYAGAdPlatformAdapter platformAdapter) {
        if (platformAdapter != _requestingAdapter) {
            return;
        }

        stopTimeoutTimer();

        _requestingAdapter = null;
        _nextPlatformAdapter = platformAdapter;

        super.onReceiveAd(platformAdapter);
    }

    @Override
    public void showAd() {
        if (!isAdAvailable()) {
            return;
        }

        _currentPlatformAdapter = _nextPlatformAdapter;

        onDisplay(_currentPlatformAdapter);

        // The waiting slot is cleared before showing, so isAdAvailable is false while the ad is on
        // screen.
        _nextPlatformAdapter = null;

        _currentPlatformAdapter.showAd();
    }
}
