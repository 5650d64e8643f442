/*
 * Base for banner adapters, which fill a view instead of being shown on demand: isAdAvailable is
 * always false and showAd does nothing. startCompleteTimer waits for the configured refresh delay,
 * but never less than minAutoRefreshInterval seconds, then reports completion to the delegate on
 * the UI thread. pauseCompleteTimer and resumeCompleteTimer pass through to that timer while it
 * exists.
 */
package com.telnodex.zyadaggregate;

import android.view.View;

import java.util.TimerTask;

public abstract class ZYAGAdPlatformBannerAdapter extends ZYAGAdPlatformAdapter {

    /**
     * 是否可停止自动轮播
     */
    public abstract boolean autoRefreshStoppable();

    /**
     * 最小轮播间隔
     */
    public abstract float minAutoRefreshInterval();

    /**
     * Non-null only from startCompleteTimer until the timer fires; outside that window, pause and
     * resume do nothing.
     */
    protected ZYTimer _completeTimer;

    protected View bannerView;
    public View getBannerView() {
        return bannerView;
    }
    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }
    public void pauseCompleteTimer() {
        if (_completeTimer != null) {
            _completeTimer.pause();
        }
    }
    public void resumeCompleteTimer() {
        if (_completeTimer != null) {
            _completeTimer.resume();
        }
    }
    /**
     * Banner 始终返回 false
     */
    @Override
    public boolean isAdAvailable() {
        return false;
    }
    /**
     * 显示广告・BANNER, 不实现
     */
    @Override
    public void showAd() { }

    /**
     * Config, container activity and delegate must all be set. delay is in whole seconds and is
     * raised to the minimum: with a minimum of 15.0, delay 0 waits 15000 ms, while delay 30 waits
     * 30000 ms.
     */
    public void startCompleteTimer() {
        float interval = getConfig().delay;
        interval = Math.max(interval, minAutoRefreshInterval());
        _completeTimer = new ZYTimer();
        _completeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task clears the field itself before handing off, so a pause or resume after
                // this point finds no timer.
                _completeTimer.cancel();
                _completeTimer = null;
                getContainerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDelegate().onComplete(ZYAGAdPlatformBannerAdapter.this);
                    }
                });
            }
        }, (long)(interval * 1000.0f));
    }

}
