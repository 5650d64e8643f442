/*
 * Loads an express banner ad, renders it, and places its view centered near the bottom of the
 * screen through EgretManager. A show request before rendering sets pendingShow and starts a load.
 * onNativeExpressAdLoad takes the first ad, registers this object as listener and renders it.
 * onRenderSuccess detaches the old view through refresh, positions the new one and replays the
 * pending show. refresh detaches the view and, once more than five showings have built up,
 * destroys the ad and loads a fresh one. The constructor needs AdSdkManager.init and
 * MainActivity's instance to exist first.
 */
package com.evrozo.game.spiderman.platform.ad.bytedance;

import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.evrozo.game.spiderman.EgretManager;
import com.evrozo.game.spiderman.MainActivity;
import com.evrozo.game.spiderman.util.ActivityUtils;
import com.evrozo.game.spiderman.util.DensityUtils;
import com.evrozo.game.spiderman.util.ToastUtils;

import java.util.List;

public class ExpressBannerAd implements TTAdNative.NativeExpressAdListener,
        TTAppDownloadListener,
        TTNativeExpressAd.ExpressAdInteractionListener{
    private static ExpressBannerAd instance;
    private TTNativeExpressAd expressAd;
    private TTAdNative adNative;
    private String adId;
    private View adView;
    /**
     * Guards against overlapping requests. It is set in loadExpressAd and cleared by the load and
     * render callbacks.
     */
    private boolean loading = false;
    /**
     * True only after a successful render; show attaches the view only then.
     */
    private boolean rendered = false;
    private float screenWidth;
    private float screenHeight;
    /**
     * A show request made before rendering finished. onRenderSuccess replays it, and onRenderFail
     * drops it.
     */
    private boolean pendingShow = false;
    /**
     * True while show has attached, or tried to attach, the view; refresh clears it.
     */
    private boolean attached = false;
    /**
     * Counts addView calls since the last reload. refresh reloads once this passes 5, that is on
     * the refresh after the sixth showing.
     */
    private int showCount = 0;
    /**
     * Set only for download-type ads, so the render logs measure from this moment or from an older
     * value.
     */
    private long loadStartTime = 0;

    public static ExpressBannerAd getInstance() {
        if(instance == null) {
            instance = new ExpressBannerAd();
        }
        return instance;
    }

    public ExpressBannerAd() {
        try {
            // Ad slot id from the activity's "ttadbannerID" meta-data. If the key is absent,
            // toString throws a NullPointerException, which the catch below does not handle.
            adId = MainActivity.getInstance().getPackageManager().getActivityInfo(
                    MainActivity.getInstance().getComponentName(),
                    PackageManager.GET_META_DATA)
                    .metaData.get("ttadbannerID").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Screen size in pixels, used both for the slot width and for placing the view.
        DisplayMetrics dm = new DisplayMetrics();
        MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Throws if AdSdkManager.init has not run.
        adNative = AdSdkManager.getAdManager().createAdNative(MainActivity.getInstance());
    }

    public void loadExpressAd(float expressWidth) {
        // Only one request may be in flight; loading is cleared by onError, an empty ad list,
        // onRenderFail or onRenderSuccess.
        if(loading) return;
        loading = true;
        // Cleared so that show keeps queuing requests until the new ad renders.
        rendered = false;

        // 按750的设计宽度换算成dp
        float expressViewWidth = DensityUtils.pxToDp(screenWidth * expressWidth / 750);
        // With a 1080 px wide screen and loadAd's 600, the width is 1080 * 600 / 750 = 864 px
        // before conversion to dp. Up to 3 ads are requested, but only the first is used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(expressViewWidth, 0)
                .setImageAcceptedSize(640, 320)
                .build();

        adNative.loadBannerExpressAd(adSlot, this);
    }
    /**
     * 600 out of the 750-unit design width, that is 80% of the screen width.
     */
    public void loadAd() {
        loadExpressAd(600);
    }
    public void show() {
        synchronized (this) {
            // Prevents adding the same view to EgretManager twice before refresh.
            if(attached) {
                return;
            }
            // 尚未渲染完成时记下请求，渲染成功后再展示
            if(!rendered) {
                pendingShow = true;
                // A request already in flight will replay pendingShow when it renders.
                if(!loading) {
                    loadAd();
                }
                return;
            }
            // Set even when adView is null, so later show calls return early until refresh clears
            // it.
            attached = true;
            if(adView != null) {
                showCount++;
                EgretManager.getInstance().addView(adView);
            }
        }
    }
    public void refresh() {
        synchronized (this) {
            attached = false;
            if(adView != null) {
                // The view is detached on every refresh, but the ad is kept unless the count
                // threshold is passed.
                EgretManager.getInstance().removeView(adView);
            }
            // 展示超过5次后销毁并重新加载
            if(showCount > 5) {
                // Destroy and null the ad and view so that the next onRenderSuccess installs a new
                // one.
                if(expressAd != null) {
                    expressAd.destroy();
                    expressAd = null;
                }
                showCount = 0;
                adView = null;
                loadAd();
            }
        }
    }


    @Override
    public void onError(int code, String message) {
        // loading is cleared but pendingShow is kept, so the next show starts a new load.
        ToastUtils.showToast("load error : " + code + ", " + message);
        this.loading = false;
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // An empty or null result ends the request with rendered still false.
        if (list == null || list.size() == 0) {
            this.loading = false;
            return;
        }
        expressAd = list.get(0);
        // Carousel interval of 10000 ms for the loaded ad.
        expressAd.setSlideIntervalTime(10000);
        expressAd.setExpressInteractionListener(this);
        // Download callbacks are registered only for ads whose interaction is an app download.
        if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            expressAd.setDownloadListener(this); //注册下载监听器
            loadStartTime = System.currentTimeMillis();
        }
        // The render outcome arrives in onRenderFail or onRenderSuccess.
        expressAd.render();
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - loadStartTime));
        ToastUtils.showToast(msg + " code:" + code);
        this.loading = false;
        this.rendered = false;
        // A failed render drops the queued show, so nothing is attached until show is called
        // again.
        this.pendingShow = false;
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - loadStartTime));
        // refresh runs first, so the previous view is removed and attached is cleared before
        // adView is replaced.
        refresh();
        this.adView = view;

        // 水平居中，贴近屏幕底部
        this.adView.setX((screenWidth- DensityUtils.dpToPx(width)) / 2);
        // Bottom edge sits 5 px above the screen height, shifted down by the status bar height.
        this.adView.setY(screenHeight - DensityUtils.dpToPx(height) - 5 + ActivityUtils.getStatusBarHeight(MainActivity.getInstance()));
        // Both flags are updated before show is replayed so that it passes the rendered check.
        this.rendered = true;
        this.loading = false;
        if(pendingShow) {
            pendingShow = false;
            show();
        }
    }

    @Override
    public void onAdClicked(View view, int i) {
    }

    @Override
    public void onAdShow(View view, int i) {
    }

    /**
     * Set on the first active download and never cleared here, so the hint is shown once per
     * instance.
     */
    private boolean downloadHinted = false;

    @Override
    public void onDownloadActive(long l, long l1, String s, String s1) {
        if(!downloadHinted) {
            downloadHinted = true;
            ToastUtils.showToastWithDuration("下载中，点击暂停", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onDownloadFailed(long l, long l1, String s, String s1) {
        ToastUtils.showToastWithDuration("下载失败，点击重新下载", Toast.LENGTH_LONG);
    }

    @Override
    public void onDownloadFinished(long l, String s, String s1) {
        ToastUtils.showToastWithDuration("点击安装", Toast.LENGTH_LONG);
    }

    @Override
    public void onDownloadPaused(long l, long l1, String s, String s1) {
        ToastUtils.showToastWithDuration("下载暂停，点击继续", Toast.LENGTH_LONG);
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onInstalled(String s, String s1) {
        ToastUtils.showToastWithDuration("安装完成，点击图片打开", Toast.LENGTH_LONG);
    }
}
