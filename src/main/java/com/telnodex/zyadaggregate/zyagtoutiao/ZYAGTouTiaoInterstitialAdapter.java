/*
 * Loads one express interstitial from the TouTiao SDK and shows it on request. loadAd checks the
 * config, sets up the SDK and requests an ad; the SDK answers through onNativeExpressAdLoad or
 * onError. The loaded ad is rendered, and _ready becomes true only when rendering succeeds, which
 * also reports onReceiveAd. isAdAvailable returns that flag. showAd displays the held ad from the
 * main thread, and dismissing it clears _ready and reports onComplete.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.List;

public class ZYAGTouTiaoInterstitialAdapter extends ZYAGAdPlatformInterstitialAdapter implements TTAdNative.NativeExpressAdListener {

    private Context mContext;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private String  TAG = "TouTiaoInterstitial";
    /**
     * True only between a successful render and the next dismissal, unload, load error or
     * non-empty load result.
     */
    private boolean _ready = false;
    private boolean mHasShowDownloadActive = false;

    @Override
    public boolean isAdAvailable() {
        return _ready;
    }

    @Override
    public void loadAd() {

        // Both appId and zoneId must be non-null and non-empty; otherwise the delegate gets
        // AdZoneIdEmpty and nothing is requested.
        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty() || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        mContext = getContainerActivity();
        ZYAGAdPlatformTouTiao.instance().initSdk(getContainerActivity().getApplicationContext(), getConfig().appId);
        // The loader is created with the application context; the activity is needed only later,
        // in showAd.
        mTTAdNative = ZYAGAdPlatformTouTiao.instance().get().createAdNative(getContainerActivity().getApplicationContext());

        // Asks for one ad with a 350-wide express view and 640x320 (2:1) images.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getConfig().zoneId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, 0)
                .setImageAcceptedSize(640, 320)
                .build();
        // The result arrives later through onNativeExpressAdLoad or onError on this adapter.
        mTTAdNative.loadInteractionExpressAd(adSlot, this);
    }

    @Override
    public void unload() {
        // The flag is cleared first, so isAdAvailable reports false even though mTTAd still refers
        // to the destroyed ad.
        _ready = false;
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
    }

    @Override
    public void onError(int code, String message) {
        // A failed load leaves no ad available.
        _ready = false;
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, "load error : " + code + ", " + message);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

        // An empty result is reported as a failure.
        if (list == null || list.size() == 0) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, "load error : no ad");
            return;
        }

        // The previous ad is destroyed before it is replaced, so each adapter holds at most one
        // native ad object, and the new one is not available until it renders.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        _ready = false;
        mTTAd = list.get(0);
        bindAdListener(mTTAd);
        mTTAd.render();
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        // Routes SDK events to the delegate: a click becomes onClicked, a dismissal becomes
        // onComplete, and the render result decides between onReceiveAd and onFailToReceiveAd.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG, "广告被点击");
                getDelegate().onClicked(ZYAGTouTiaoInterstitialAdapter.this);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG, "广告展示");
            }

            @Override
            public void onAdDismiss() {
                // Dismissing the interstitial uses the ad up and is reported as completion.
                _ready = false;
                getDelegate().onComplete(ZYAGTouTiaoInterstitialAdapter.this);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i(TAG, "渲染失败" + msg + " code:" + code);
                getDelegate().onFailToReceiveAd(ZYAGTouTiaoInterstitialAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed, "Render failed : " + code + ", " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i(TAG, "渲染成功");
                _ready = true;
                getDelegate().onReceiveAd(ZYAGTouTiaoInterstitialAdapter.this);
            }
        });
        // download listener only applies to download-type ads
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        // Download progress is only logged; mHasShowDownloadActive is never reset, so the active
        // message is logged once for the life of the adapter.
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

    @Override
    public void showAd() {
        // Nothing is shown over an activity that is finishing.
        if (getContainerActivity().isFinishing()) return;

        // Showing must happen on the main thread; a call from any other thread throws
        // IllegalStateException before the SDK is called.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("不能在子线程调用 网盟的原生插屏");
        }

        // Shows the ad from the most recent non-empty load result over the container activity.
        mTTAd.showInteractionExpressAd(getContainerActivity());
    }
}
