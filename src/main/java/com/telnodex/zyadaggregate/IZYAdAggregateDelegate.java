/*
 * Aggregate-level ad events keyed by zone config, from request through receipt, display, click,
 * completion or skip, plus the outcome of refreshing remote configuration.
 */
package com.telnodex.zyadaggregate;

/**
 * 聚合广告事件代理
 */
public interface IZYAdAggregateDelegate {
    void onAdClick(ZYAGAdPlatformConfig config);

    void onAdComplete(ZYAGAdPlatformConfig config);

    void onAdDisplay(ZYAGAdPlatformConfig config);

    void onAdReceived(ZYAGAdPlatformConfig config);

    void onAdRequest(ZYAGAdPlatformConfig config);

    void onAdSkipped(ZYAGAdPlatformConfig config);

    void onFailToReceiveAd(ZYAGAdPlatformConfig config, ZYAdAggregate.ErrorType type);

    void onRefreshRemoteConfigFailed(String msg);

    void onRefreshRemoteConfigSuccess();
}
