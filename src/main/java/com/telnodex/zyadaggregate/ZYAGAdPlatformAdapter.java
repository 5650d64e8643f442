/*
 * Base for one ad placement on one platform. It carries the callback delegate, the platform config
 * and the hosting activity. It also declares the availability, load, show and unload steps that
 * each platform fills in.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;

/**
 * 广告平台适配器
 */
public abstract class ZYAGAdPlatformAdapter {

    /**
     * The banner and native subclasses call getDelegate() directly when they report display, click
     * or completion, so the delegate has to be set before those run.
     */
    private IZYAGAdPlatformAdapterDelegate _delegate;
    public IZYAGAdPlatformAdapterDelegate getDelegate() {
        return _delegate;
    }
    public void setDelegate(IZYAGAdPlatformAdapterDelegate value) {
        _delegate = value;
    }

    private ZYAGAdPlatformConfig _config;
    public ZYAGAdPlatformConfig getConfig() {
        return _config;
    }
    public void setConfig(ZYAGAdPlatformConfig value) {
        _config = value;
    }

    /**
     * The banner timer uses this activity to get back onto the UI thread.
     */
    private Activity _containerActivity;
    public Activity getContainerActivity() {
        return _containerActivity;
    }
    public void setContainerActivity(Activity value) {
        _containerActivity = value;
    }

    /**
     * 广告投放区域可用状态
     * @return 是否可用
     */
    public abstract boolean isAdAvailable();
    /**
     * 加载广告
     */
    public abstract void loadAd();
    /**
     * 显示广告
     */
    public abstract void showAd();

    /**
     * 卸载广告
     */
    public abstract void unload();


}
