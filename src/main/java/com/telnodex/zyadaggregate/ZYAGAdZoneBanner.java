/*
 * Runs a banner zone: a full-screen overlay in the activity holds one banner view, which is
 * swapped as new ads arrive. Requests go out one at a time and only while the overlay is visible.
 * A received ad goes on screen at once if none is shown; otherwise it waits until the shown
 * adapter reports completion, which serves as its refresh event. Each swap starts loading the ad
 * after it, and with auto refresh off the swap waits for manualRefresh. For platforms that cannot
 * stop their own refresh, the shown adapter is reused instead of requesting the same platform
 * again.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ZYAGAdZoneBanner extends ZYAGAdZone {
    public float scaleX = 1.f;
    public float scaleY = 1.f;
    /**
     * Overlay that pauses the banner's refresh timer while its window is hidden and resumes it, or
     * starts a load, when it becomes visible while the overlay itself is shown.
     */
    class ParentView extends FrameLayout {
        public ParentView(Context context) {
            super(context);
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);

            if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
                if (_currentPlatformAdapter != null && ((ZYAGAdPlatformBannerAdapter)_currentPlatformAdapter).bannerView != null) {
                    ((ZYAGAdPlatformBannerAdapter)_currentPlatformAdapter).resumeCompleteTimer();
                }
                else {
                    // 刚显示出来的时候，没有广告可展示，重新加载
                    if (_nextPlatformAdapter == null && _requestingAdapter == null) {
                        loadAd();
                    }
                }

            }
            else {
                if (_currentPlatformAdapter != null && ((ZYAGAdPlatformBannerAdapter)_currentPlatformAdapter).bannerView != null) {
                    ((ZYAGAdPlatformBannerAdapter)_currentPlatformAdapter).pauseCompleteTimer();
                }
            }
        }
    }
    /**
     * When false, a refresh event with an ad ready only sets _waitingManualRefresh, and the swap
     * is left to manualRefresh.
     */
    private boolean _autoRefresh = true;
    /**
     * Set when a refresh event came with a waiting ad ready but auto refresh was off.
     */
    private boolean _waitingManualRefresh = false;
    /**
     * Set when a refresh event came before any waiting ad was loaded, so onReceiveAd swaps as soon
     * as one arrives.
     */
    private boolean _waitingReceive = false;
    /**
     * Null until setContainerActivity; loadAd(config) reads its visibility, so an activity must be
     * set before loading.
     */
    private FrameLayout _bannerParentLayout;
    private FrameLayout.LayoutParams _bannerViewLayoutParams;

    /**
     * Puts the waiting adapter on screen. onDisplay is sent even when the waiting adapter is the
     * shown one reused for a self-refreshing platform; only a different adapter replaces the view,
     * and the old one is unloaded after the new view has been added.
     */
    private void transformAdapter() {
        if (_nextPlatformAdapter == null) {
            return;
        }

        onDisplay(_nextPlatformAdapter);

        if (_nextPlatformAdapter != _currentPlatformAdapter) {
            if (_currentPlatformAdapter != null) {
                _bannerParentLayout.removeView(((ZYAGAdPlatformBannerAdapter)_currentPlatformAdapter).bannerView);
            }

            // Scale is applied only together with custom layout params; without them the view is
            // added with default params and unscaled.
            if (_bannerViewLayoutParams != null) {
                ((ZYAGAdPlatformBannerAdapter)_nextPlatformAdapter).bannerView.setScaleX(scaleX);
                ((ZYAGAdPlatformBannerAdapter)_nextPlatformAdapter).bannerView.setScaleY(scaleY);
                _bannerParentLayout.addView(((ZYAGAdPlatformBannerAdapter)_nextPlatformAdapter).bannerView, _bannerViewLayoutParams);
            }
            else {
                _bannerParentLayout.addView(((ZYAGAdPlatformBannerAdapter)_nextPlatformAdapter).bannerView);
            }

            // Only platforms whose refresh can be stopped get a complete timer here, and it is
            // paused at once if the overlay is hidden.
            if (((ZYAGAdPlatformBannerAdapter)_nextPlatformAdapter).autoRefreshStoppable()) {
                ((ZYAGAdPlatformBannerAdapter)_nextPlatformAdapter).startCompleteTimer();

                // 如果当前是隐藏状态，暂停计时器
                if (_bannerParentLayout.getVisibility() != View.VISIBLE) {
                    ((ZYAGAdPlatformBannerAdapter)_nextPlatformAdapter).pauseCompleteTimer();
                }
            }

            if (_currentPlatformAdapter != null) {
                _currentPlatformAdapter.unload();
            }
        }

        // Clearing the waiting slot before loadAd lets the next request go out, preloading the ad
        // for the following refresh.
        _currentPlatformAdapter = _nextPlatformAdapter;
        _nextPlatformAdapter = null;

        loadAd();
    }

    /**
     * A config whose adapter is not a banner adapter throws ClassCastException here.
     */
    @Override
    public ZYAGAdPlatformAdapter createAdapter(ZYAGAdPlatformConfig platformConfig) {
        return (ZYAGAdPlatformBannerAdapter)super.createAdapter(platformConfig);
    }

    public boolean getAutoRefresh() {
        return _autoRefresh;
    }

    public FrameLayout.LayoutParams getBannerViewLayoutParams() {
        return _bannerViewLayoutParams;
    }

    public void hideAd() {
        if (_bannerParentLayout != null && _bannerParentLayout.getVisibility() != View.INVISIBLE) {
            _bannerParentLayout.setVisibility(View.INVISIBLE);

            if (_currentPlatformAdapter != null && ((ZYAGAdPlatformBannerAdapter)_currentPlatformAdapter).bannerView != null) {
                ((ZYAGAdPlatformBannerAdapter)_currentPlatformAdapter).pauseCompleteTimer();
            }
         }
    }

    /**
     * Banners go on screen as they arrive, so this zone never reports an ad held ready to show.
     */
    @Override
    public boolean isAdAvailable() {
        return false;
    }

    @Override
    protected void loadAd(ZYAGAdPlatformConfig platformConfig) {
        // While the overlay is hidden nothing is requested; showAd and the overlay's visibility
        // callback start loading once it is shown.
        if (_bannerParentLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (platformConfig == null) {
            return;
        }

        if (!networkReachable()) {
            return;
        }

        if (_requestingAdapter != null) {
            return;
        }

        // Removed before requesting, so a retry by priority after a failure moves on to another
        // platform.
        _platformConfigsSortByPriority.remove(platformConfig);

        // 上次加载中的广告平台和这次候选的平台相同时不重复请求广告，等待自动刷新
        // 只对不可暂停刷新的广告平台适用
        if (_currentPlatformAdapter != null
                && platformConfig.platformId == _currentPlatformAdapter.getConfig().platformId
                && !((ZYAGAdPlatformBannerAdapter)_currentPlatformAdapter).autoRefreshStoppable()) {
            // Nothing is requested and no timer starts; at the next swap transformAdapter finds
            // the waiting and shown adapters equal and keeps the view.
            _nextPlatformAdapter = _currentPlatformAdapter;
        }
        else {
            startTimeoutTimer();

            if (ZYAdAggregate.instance().delegate != null) {
                ZYAdAggregate.instance().delegate.onAdRequest(platformConfig);
            }

            _requestingAdapter = createAdapter(platformConfig);
            if (_requestingAdapter == null) {
                // With no in-flight adapter, the null passes the check in onFailToReceiveAd, so
                // the failure is logged and a retry by priority is scheduled.
                onFailToReceiveAd(null, ZYAdAggregate.ErrorType.UnrecognizedPlatform);
                return;
            }
            _requestingAdapter.loadAd();
        }
    }

    /**
     * Acts only with auto refresh off, a refresh event already pending and a waiting ad loaded;
     * otherwise the call does nothing.
     */
    public void manualRefresh() {
        if (_autoRefresh) {
            return;
        }

        if (_waitingManualRefresh) {
            if (_nextPlatformAdapter != null) {
                _waitingManualRefresh = false;
                transformAdapter();
            }
        }
    }

    /**
     * Refresh events from any adapter but the one on screen are stale and dropped.
     */
    @Override
    public void onComplete(ZYAGAdPlatformAdapter platformAdapter) {
        if (platformAdapter != _currentPlatformAdapter) {
            return;
        }

        super.onComplete(platformAdapter);

        if (_nextPlatformAdapter != null) {
            if (_autoRefresh) {
                // 自动刷新事件到来时，转换为新广告
                transformAdapter();
            }
            else {
                // 自动刷新事件到来时，不转换为新广告，等待手动转换
                _waitingManualRefresh = true;
            }
        }
        else {
            _waitingReceive = true;
        }
    }

    /**
     * Only the in-flight adapter's failure counts: a timeout names _requestingAdapter, and a
     * failed creation names null while _requestingAdapter is also null, so both pass.
     */
    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter platformAdapter, ZYAdAggregate.ErrorType errorType, String errorDescription) {
        if (platformAdapter != _requestingAdapter) {
            return;
        }

        stopTimeoutTimer();

        super.onFailToReceiveAd(platformAdapter, errorType, errorDescription);

        if (_requestingAdapter != null) {
            _requestingAdapter.unload();
            _requestingAdapter = null;
        }

        // Retries after 100 ms with the best-priority platform not yet tried.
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

        _nextPlatformAdapter = platformAdapter;
        _requestingAdapter = null;

        super.onReceiveAd(platformAdapter);

        // The first ad goes on screen at once; later ones wait for the shown ad's refresh event
        // unless one is already pending.
        if (_currentPlatformAdapter != null) {
            if (!_waitingReceive) {
                return;
            }

            _waitingReceive = false;

            if (!_autoRefresh) {
                _waitingManualRefresh = true;
                return;
            }
        }

        transformAdapter();
    }

    public void setAutoRefresh(boolean autoRefresh) {
        // manualRefresh runs while _autoRefresh is still false, so a pending ad is swapped in;
        // setting the field first would make that call return early.
        if (!_autoRefresh && autoRefresh) {
            manualRefresh();
        }

        _autoRefresh = autoRefresh;
    }

    public void setBannerScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setBannerScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setBannerViewLayoutParams(FrameLayout.LayoutParams layoutParams) {
        _bannerViewLayoutParams = layoutParams;
    }

    @Override
    public void setContainerActivity(Activity containerActivity) {
        super.setContainerActivity(containerActivity);

        // The overlay is created for each new activity given, and starts hidden until showAd.
        if (_bannerParentLayout == null || _bannerParentLayout.getContext() != containerActivity) {
            FrameLayout.LayoutParams wholeScreenParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            _bannerParentLayout = new ParentView(containerActivity);
            _bannerParentLayout.setVisibility(View.INVISIBLE);
            containerActivity.addContentView(_bannerParentLayout, wholeScreenParams);
        }
    }

    @Override
    public void showAd() {
        // Made visible before loadAd, because loadAd(config) returns at once while the overlay is
        // hidden.
        if (_bannerParentLayout != null && _bannerParentLayout.getVisibility() != View.VISIBLE) {
            _bannerParentLayout.setVisibility(View.VISIBLE);

            if (_currentPlatformAdapter != null && ((ZYAGAdPlatformBannerAdapter)_currentPlatformAdapter).bannerView != null) {
                ((ZYAGAdPlatformBannerAdapter)_currentPlatformAdapter).resumeCompleteTimer();
            }

            // 刚显示出来的时候，没有广告可展示，重新加载
            if (_requestingAdapter == null && _nextPlatformAdapter == null) {
                loadAd();
            }
        }
    }

    @Override
    public void unload() {
        // The shown banner view is detached from its parent before the adapters are unloaded; the
        // overlay itself stays in the activity.
        ZYAGAdPlatformBannerAdapter bannerAdapter = (ZYAGAdPlatformBannerAdapter)_currentPlatformAdapter;
        View bannerView = bannerAdapter != null ? bannerAdapter.bannerView : null;
        if (bannerView != null && bannerView.getParent() != null && bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);
        }

        super.unload();
    }
}
