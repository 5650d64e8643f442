/*
 * Shows a TouTiao splash ad over the container activity, with a 2000 ms limit. loadAd checks the
 * config, adds a full-size layout found by resource name, initialises the SDK, starts a
 * WeakHandler timeout and requests the ad with the same limit. Whichever outcome comes first
 * (onSplashAdLoad, onError or onTimeout) sets mHasLoaded, so a handler message that fires later
 * does nothing. The splash ends through onComplete on skip, on time over, on a timeout or on a
 * resume after a pause.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.telnodex.zyadaggregate.ZYAGAdPlatformSplashAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTouTiaoSplashAdapter extends ZYAGAdPlatformSplashAdapter implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener, WeakHandler.IHandler {

    private static final String TAG = "ZYAG_WMSplash";

    private static final int MSG_GO_MAIN = 1;
    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 2000;

    private TTAdNative mTTAdNative;
    private FrameLayout mSplashContainer;
    private final WeakHandler mHandler = new WeakHandler(this);
    /**
     * Set by every load outcome; read only by handleMsg, to decide whether the timeout still ends
     * the splash.
     */
    private boolean mHasLoaded;


    /**
     * Needs mTTAdNative from loadAd; the SDK gets the same AD_TIME_OUT that the handler waits for.
     */
    private void loadSplashAd() {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getConfig().zoneId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, this, AD_TIME_OUT);
    }


    /**
     * 处理超时逻辑
     */
    @Override
    public void handleMsg(Message msg) {
        // Example: if no callback arrives within 2000 ms, mHasLoaded is still false, so this
        // message completes the splash.
        switch (msg.what) {
            case MSG_GO_MAIN:
                if (!mHasLoaded) {
                    //超时仍未加载到广告，结束开屏
                    getDelegate().onComplete(this);
                }
                break;
        }
    }

    @Override
    public boolean isAdAvailable() {
        // Always false; the ad goes on screen in onSplashAdLoad rather than through showAd.
        return false;
    }

    @Override
    public void loadAd() {

        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty() || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View splashLayout = null;
        LayoutInflater inflater = LayoutInflater.from(this.getContainerActivity());
        // The layout and the container id are looked up by name in the app package, so the host
        // app must define activity_splash_wm and splash_container_wm.
        splashLayout = inflater.inflate(this.getContainerActivity().getResources().getIdentifier("activity_splash_wm","layout",this.getContainerActivity().getPackageName()),null);
        // Added on top of the activity's existing content, filling it in both directions.
        this.getContainerActivity().addContentView(splashLayout, containerParams);
        mSplashContainer = (FrameLayout) this.getContainerActivity().findViewById(this.getContainerActivity().getResources().getIdentifier("splash_container_wm","id",this.getContainerActivity().getPackageName()));

        ZYAGAdPlatformTouTiao.instance().initSdk(this.getContainerActivity().getApplicationContext(), getConfig().appId);

        //创建TTAdNative对象
        mTTAdNative = ZYAGAdPlatformTouTiao.instance().get().createAdNative(this.getContainerActivity());

        //设置超时处理
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        // The timeout is queued before the request, so onSplashAdLoad can cancel it whenever the
        // ad arrives.
        loadSplashAd();
    }

    @Override
    public void onAdClicked(View view, int type) {
        Log.d(TAG, "onAdClicked");
        getDelegate().onClicked(this);
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.d(TAG, "onAdShow");
    }

    @Override
    public void onAdSkip() {
        Log.d(TAG, "onAdSkip");
        getDelegate().onComplete(this);
    }

    @Override
    public void onAdTimeOver() {
        Log.d(TAG, "onAdTimeOver");
        getDelegate().onComplete(this);
    }

    /**
     * Set once the activity pauses, for example when a click leaves it; the next onResume then
     * ends the splash.
     */
    private boolean _paused = false;

    @Override
    public void onPause() {
        super.onPause();
        _paused = true;
    }

    @Override
    public void onResume() {
        if (_paused) {
            getDelegate().onComplete(this);
        }
        super.onResume();
    }

    @Override
    public void onError(int code, String message) {
        // Keeps a later timeout message from also reporting onComplete after this failure.
        mHasLoaded = true;
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, message);
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        mHasLoaded = true;
        // Cancels the pending timeout. After an error the message may still fire, but mHasLoaded
        // keeps it from acting. No ad is reported as a failure.
        mHandler.removeCallbacksAndMessages(null);
        if (ad == null) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed);
            return;
        }

        View view = ad.getSplashView();
        mSplashContainer.removeAllViews();
        mSplashContainer.addView(view);
        // Skip, time-over and click callbacks for this ad come back to this adapter.
        ad.setSplashInteractionListener(this);
        getDelegate().onReceiveAd(this);
    }

    @Override
    public void showAd() {
    }

    @Override
    public void unload() {
        // Clears the ad view; the added splash layout itself stays in the activity.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
    }

    @Override
    public void onTimeout() {
        // Marks the load as finished, so the handler's message does not report onComplete a second
        // time.
        mHasLoaded = true;
        getDelegate().onComplete(this);
    }

}
