/*
 * Shows a single splash ad, then starts _nextActivityClass from the container activity and
 * finishes the container, whether the ad completes or fails to load. There is no retry, because
 * one failed request goes straight to the next activity. setNextActivityClass must therefore be
 * called before either outcome. _canJump holds back the jump while the activity is paused: onPause
 * clears it, and a completion arriving in that state only sets it again, so the following onResume
 * performs the jump.
 */
package com.telnodex.zyadaggregate;

import android.content.Intent;

public class ZYAGAdZoneSplash extends ZYAGAdZone {

    @Override
    public ZYAGAdPlatformAdapter createAdapter(ZYAGAdPlatformConfig config) {
        return super.createAdapter(config);
    }

    private Class _nextActivityClass;

    private boolean _canJump = true;

    public Class getNextActivityClass() {
        return _nextActivityClass;
    }

    @Override
    public boolean isAdAvailable() {
        return false;
    }

    @Override
    protected void loadAd(ZYAGAdPlatformConfig config) {
        // No networkReachable() check is made here, so a load is attempted in every state.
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
        if (adapter == null) {
            return;
        }
        if (adapter != _currentPlatformAdapter) {
            return;
        }

        // Trace: onPause sets _canJump to false, and the ad then completes while paused, so this
        // sets it to true and returns. onResume then sees true and calls onComplete again, which
        // jumps. A pause and resume with no completion in between leaves the jump undone.
        if (!_canJump) {
            _canJump = true;
            return;
        }

        super.onComplete(adapter);

        if (_currentPlatformAdapter != null) {
            _currentPlatformAdapter.unload();
        }
        _currentPlatformAdapter = null;

        // 跳转到下一个activity
        Intent intent = new Intent();
        intent.setClass(getContainerActivity(), _nextActivityClass);
        getContainerActivity().startActivity(intent);

        getContainerActivity().finish();
    }

    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType error, String errorMessage) {
        // Any failure of the current request ends the splash, so the next config in the priority
        // list is never tried.
        if (adapter != _requestingAdapter) {
            return;
        }

        super.onFailToReceiveAd(adapter, error, errorMessage);
        stopTimeoutTimer();

        if (_requestingAdapter != null) {
            _requestingAdapter.unload();
            _requestingAdapter = null;
        }

        // 跳转到下一个activity
        Intent intent = new Intent();
        intent.setClass(getContainerActivity(), _nextActivityClass);
        getContainerActivity().startActivity(intent);

        getContainerActivity().finish();
    }

    @Override
    public void showAd() {

    }

    @Override
    public void onReceiveAd(ZYAGAdPlatformAdapter adapter) {
        if (adapter != _requestingAdapter) {
            return;
        }

        stopTimeoutTimer();
        _requestingAdapter = null;

        super.onReceiveAd(adapter);

        // onComplete accepts completions only from the adapter stored here.
        _currentPlatformAdapter = adapter;
        onDisplay(_currentPlatformAdapter);
    }

    public void setNextActivityClass(Class cls) {
        _nextActivityClass = cls;
    }

    public void onPause() {
        _canJump = false;
        if (_currentPlatformAdapter != null) {
            ((ZYAGAdPlatformSplashAdapter)_currentPlatformAdapter).onPause();
        }
    }

    public void onResume() {
        if (_canJump) {
            // onComplete returns at once when no ad is current, so a resume before any ad has
            // loaded does not jump.
            this.onComplete(_currentPlatformAdapter);
        }

        _canJump = true;
        if (_currentPlatformAdapter != null) {
            ((ZYAGAdPlatformSplashAdapter)_currentPlatformAdapter).onResume();
        }
    }

}
