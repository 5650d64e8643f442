/*
 * Preloads one video ad into _nextPlatformAdapter and plays it on demand by moving it to
 * _currentPlatformAdapter in showAd. A successful load fills the next slot, while a failure
 * unloads the request and retries through loadAdAgainByPriority after 100 ms. When the playing ad
 * completes or is skipped, the current slot is cleared and loadAd() starts preloading another.
 * onPause, onResume and onBackPressed forward to the playing adapter, which must be a
 * ZYAGAdPlatformVideoAdapter.
 */
package com.telnodex.zyadaggregate;

import android.os.Handler;

public class ZYAGAdZoneVideo extends ZYAGAdZone {

    @Override
    public boolean isAdAvailable() {
        // True only when a loaded ad waits in the next slot and its adapter still reports it
        // available.
        return _nextPlatformAdapter != null && _nextPlatformAdapter.isAdAvailable();
    }

    public boolean isAdShowing() {
        return _currentPlatformAdapter != null;
    }

    @Override
    protected void loadAd(ZYAGAdPlatformConfig config) {
        if (!networkReachable()) {
            return;
        }

        if (_requestingAdapter != null) {
            return;
        }
        _platformConfigsSortByPriority.remove(config);
        startTimeoutTimer();
        if (ZYAdAggregate.instance().delegate != null) {
            ZYAdAggregate.instance().delegate.onAdRequest(config);
        }
        _requestingAdapter = createAdapter(config);
        if (_requestingAdapter == null) {
            onFailToReceiveAd(null, ZYAdAggregate.ErrorType.UnrecognizedPlatform);
            return;
        }

        _requestingAdapter.loadAd();
    }

    @Override
    public void onComplete(ZYAGAdPlatformAdapter adapter) {
        if (adapter != _currentPlatformAdapter) {
            return;
        }
        super.onComplete(adapter);

        if (_currentPlatformAdapter != null) {
            _currentPlatformAdapter.unload();
        }
        _currentPlatformAdapter = null;

        // Starts preloading the next ad right after the finished one is unloaded.
        loadAd();
    }

    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType error, String errorMessage) {
        if (adapter != _requestingAdapter) {
            return;
        }

        super.onFailToReceiveAd(adapter, error, errorMessage);
        stopTimeoutTimer();

        if (_requestingAdapter != null) {
            _requestingAdapter.unload();
            _requestingAdapter = null;
        }

        // new Handler() uses the calling thread's Looper, so this failure path must run on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdAgainByPriority();
            }
        }, 100);
    }

    @Override
    public void showAd() {
        if (!isAdAvailable()) {
            return;
        }

        _currentPlatformAdapter = _nextPlatformAdapter;
        onDisplay(_currentPlatformAdapter);
        // The next slot is cleared here, so isAdAvailable is false during playback until a new
        // load succeeds.
        _nextPlatformAdapter = null;

        _currentPlatformAdapter.showAd();
    }

    @Override
    public void onReceiveAd(ZYAGAdPlatformAdapter adapter) {
        if (adapter != _requestingAdapter) {
            return;
        }

        stopTimeoutTimer();
        _requestingAdapter = null;
        _nextPlatformAdapter = adapter;

        super.onReceiveAd(adapter);
    }

    @Override
    public void onSkipped(ZYAGAdPlatformAdapter adapter) {
        // super.onSkipped runs for every adapter, before the check that limits the rest of this
        // method to the playing ad.
        super.onSkipped(adapter);
        if (adapter != _currentPlatformAdapter) {
            return;
        }

        _currentPlatformAdapter = null;
        loadAd();
    }

    public void onPause() {
        if (_currentPlatformAdapter != null) {
            ((ZYAGAdPlatformVideoAdapter) _currentPlatformAdapter).onPause();
        }
    }

    public void onBackPressed() {
        if (_currentPlatformAdapter != null) {
            ((ZYAGAdPlatformVideoAdapter) _currentPlatformAdapter).onBackPressed();
        }
    }

    public void onResume() {
        if (_currentPlatformAdapter != null) {
            ((ZYAGAdPlatformVideoAdapter) _currentPlatformAdapter).onResume();
        }
    }

}
