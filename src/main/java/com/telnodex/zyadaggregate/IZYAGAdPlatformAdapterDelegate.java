/*
 * Callbacks a platform adapter raises about its ad: click, completion, display, skip, receipt, and
 * failure with an error type and optionally a description.
 */
package com.telnodex.zyadaggregate;

/**
 * 广告平台适配器事件代理
 */
public interface IZYAGAdPlatformAdapterDelegate {
    void onClicked(ZYAGAdPlatformAdapter platformAdapter);

    void onComplete(ZYAGAdPlatformAdapter platformAdapter);

    void onDisplay(ZYAGAdPlatformAdapter platformAdapter);

    void onFailToReceiveAd(ZYAGAdPlatformAdapter platformAdapter, ZYAdAggregate.ErrorType errorType);

    void onFailToReceiveAd(ZYAGAdPlatformAdapter platformAdapter, ZYAdAggregate.ErrorType errorType, String errorDescription);

    void onReceiveAd(ZYAGAdPlatformAdapter platformAdapter);

    void onSkipped(ZYAGAdPlatformAdapter platformAdapter);
}
