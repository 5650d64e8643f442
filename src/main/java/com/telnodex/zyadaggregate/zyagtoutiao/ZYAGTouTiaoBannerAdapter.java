/*
 * Loads one express banner ad from the TouTiao SDK and shows it in a FrameLayout that is handed to
 * the aggregate framework as the banner view. loadAd checks the config, sets up the shared SDK,
 * builds a banner slot and sends the request; the SDK then calls onNativeExpressAdLoad or onError
 * on this adapter. The loaded ad gets interaction, dislike and, for download ads, download
 * listeners before it is rendered. Only a successful render reports onReceiveAd and puts the
 * rendered view into the container. Every loaded ad is kept in a list so unload can destroy it.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.ArrayList;
import java.util.List;

public class ZYAGTouTiaoBannerAdapter extends ZYAGAdPlatformBannerAdapter implements TTAdNative.NativeExpressAdListener {

    private TTAdNative mTTAdNative;
    private FrameLayout mBannerContainer;

    private String  TAG = "TouTiaobanner";
    private boolean mHasShowDownloadActive = false;

    private List<TTNativeExpressAd> mTTAdList;

    @Override
    public void loadAd() {
        // bannerView is set at the end of a load, so once a load has started, later calls return
        // here without making another request.
        if (bannerView != null) return;

        // Both appId and zoneId must be non-null and non-empty; otherwise the delegate gets
        // AdZoneIdEmpty and no SDK work is done.
        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty() || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        // The container is created before the request so it can be returned as bannerView straight
        // away; the rendered ad view is added to it later in onRenderSuccess.
        mBannerContainer = new FrameLayout(getContainerActivity());
        mTTAdList = new ArrayList<>();
        // The shared platform object is set up with the app id before its SDK handle creates the
        // loader, which here is bound to the activity.
        ZYAGAdPlatformTouTiao.instance().initSdk(getContainerActivity().getApplicationContext(), getConfig().appId);
        mTTAdNative = ZYAGAdPlatformTouTiao.instance().get().createAdNative(getContainerActivity());

        // Asks for one ad; the 320x50 express size and the 640x100 image size have the same 6.4:1
        // ratio, the image at twice the width.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getConfig().zoneId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320, 50)
                .setImageAcceptedSize(640, 100)
                .build();
        // The result arrives later through onNativeExpressAdLoad or onError on this adapter.
        mTTAdNative.loadBannerExpressAd(adSlot, this);

        // bannerView is published before any ad arrives, so callers get an empty container that
        // fills in when rendering succeeds.
        bannerView = mBannerContainer;
    }

    @Override
    public void unload() {
        // Each ad added in onNativeExpressAdLoad is destroyed here; mTTAdList is still null if
        // loadAd stopped at the config check.
        if (mTTAdList != null) {
            for (TTNativeExpressAd ad : mTTAdList) {
                ad.destroy();
            }
        }

        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
    }

    /**
     * Reports 30.0 to the framework as this banner's minimum auto-refresh interval.
     */
    @Override
    public float minAutoRefreshInterval() {
        return 30.0f;
    }

    @Override
    public boolean autoRefreshStoppable() {
        return true;
    }

    /**
     * The SDK's error code and message are passed to the delegate as a PlatformAdFailed failure.
     */
    @Override
    public void onError(int code, String message) {
        Log.i(TAG, "onError: load error : " + code + ", " + message);
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, "load error : " + code + ", " + message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty result is reported as a failure.
        if (ads == null || ads.size() == 0) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, "load error : no ad");
            return;
        }

        // Only the first ad is used, matching the ad count of 1 in the slot. It is recorded for
        // unload and given its listeners before render, because nothing is reported as received
        // until rendering succeeds.
        TTNativeExpressAd ttAd = ads.get(0);
        mTTAdList.add(ttAd);
        bindAdListener(ttAd);
        ttAd.render();
    }

    /**
     * Attaches the listeners that turn SDK events into delegate calls: a click becomes onClicked,
     * a render failure becomes onFailToReceiveAd, and a render success becomes onReceiveAd.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG, "广告被点击");
                getDelegate().onClicked(ZYAGTouTiaoBannerAdapter.this);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i(TAG, "render fail: " + msg + " code:" + code);
                getDelegate().onFailToReceiveAd(ZYAGTouTiaoBannerAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed, "Render failed : " + code + ", " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                getDelegate().onReceiveAd(ZYAGTouTiaoBannerAdapter.this);
                // The rendered view keeps its own size and is centred; removeAllViews first drops
                // the view of any earlier ad, so the container shows one ad at a time.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                view.setLayoutParams(params);
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(view);
            }
        });
        // Passing false selects the SDK's own dislike dialog, where choosing a reason is reported
        // as onSkipped.
        bindDislike(ad, false);
        // download listener only applies to download-type ads
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        // Download progress is only logged; mHasShowDownloadActive is never reset, so the active
        // message is logged on the first onDownloadActive only, across all of this adapter's ads.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.i(TAG,  "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.i(TAG,  "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG,  "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG,  "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.i(TAG,  "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.i(TAG,  "点击安装");
            }
        });
    }


    /**
     * With customStyle, a DislikeDialog built from the ad's filter words is installed, and nothing
     * is set when the ad has no filter words; otherwise the SDK callback is bound to the activity.
     * Either way, choosing a reason calls onSkipped, while cancelling only logs.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            List<FilterWord> filterWords = ad.getFilterWords();
            if (filterWords != null && !filterWords.isEmpty()) {
                DislikeDialog dislikeDialog = new DislikeDialog(getContainerActivity(), filterWords);
                dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                    @Override
                    public void onItemClick(FilterWord filterWord) {
                        getDelegate().onSkipped(ZYAGTouTiaoBannerAdapter.this);
                    }
                });
                ad.setDislikeDialog(dislikeDialog);
            }
        } else {
            ad.setDislikeCallback(getContainerActivity(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    getDelegate().onSkipped(ZYAGTouTiaoBannerAdapter.this);
                }

                @Override
                public void onCancel() {
                    Log.i(TAG, "点击取消");
                }
            });
        }
    }
}
