/*
 * Runs a Tencent splash ad that starts showing inside loadAd itself. loadAd checks the config,
 * puts a named layout into the container activity, notes the fetch time, then has SplashAD fetch
 * and show the ad in the container, with skipView as its skip button. SDK callbacks go to the
 * delegate: present gives onReceiveAd and hides the placeholder image, each tick updates the skip
 * text, and dismissal gives onComplete. When no ad comes back, failure is reported at once and
 * onSkipped is posted on a main-thread handler once at least 2000 ms have passed since the fetch;
 * unload clears that pending post.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.telnodex.zyadaggregate.ZYAGAdPlatformSplashAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTencentSplashAdapter extends ZYAGAdPlatformSplashAdapter implements SplashADListener {

    /**
     * Takes one integer, which onADTick fills with the rounded seconds left.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";

    private ViewGroup container;
    private ImageView splashHolder;
    private TextView skipView;
    // 拉取广告失败时开屏页最少停留的时间（毫秒）
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * Set just before the fetch in loadAd; onNoAD measures the time already spent against it.
     */
    private long fetchSplashADTime = 0;
    /**
     * Bound to the main looper so the delayed onSkipped runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private SplashAD _splashAD;

    public ZYAGTencentSplashAdapter() {
        super();
    }

    @Override
    public boolean isAdAvailable() {
        // Always false: there is no loaded-but-unshown state, because loadAd shows the ad directly
        // and showAd does nothing.
        return false;
    }

    @Override
    public void loadAd() {

        // A null config counts as empty for both ids, and the failure is reported before the
        // activity is touched.
        boolean emptyAppId = getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty();
        boolean emptyZoneId = getConfig() == null || getConfig().zoneId == null || getConfig().zoneId.isEmpty();
        if (emptyAppId || emptyZoneId) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        Activity activity = getContainerActivity();
        // The layout and view ids are looked up by name at runtime and replace the activity's
        // content view, so the app must ship a layout with these names.
        activity.setContentView(activity.getResources().getIdentifier("activity_splash_gdt", "layout", activity.getPackageName()));

        container = (ViewGroup) activity.findViewById(activity.getResources().getIdentifier("splash_container", "id", activity.getPackageName()));
        skipView = (TextView) activity.findViewById(activity.getResources().getIdentifier("skip_view", "id", activity.getPackageName()));
        splashHolder = (ImageView) activity.findViewById(activity.getResources().getIdentifier("splash_holder", "id", activity.getPackageName()));

        fetchSplashADTime = System.currentTimeMillis();
        // The adapter itself is the listener, so every splash callback below comes back to this
        // object.
        _splashAD = new SplashAD(getContainerActivity(), skipView, getConfig().appId, getConfig().zoneId, this, 0);
        _splashAD.fetchAndShowIn(container);

    }

    @Override
    public void onADDismissed() {
        getDelegate().onComplete(this);
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("ZYAG_GDTSplash", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                        error.getErrorCode(),
                        error.getErrorMsg()));
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
        // Example: if onNoAD arrives 500 ms after the fetch, the wait is 2000 - 500 = 1500 ms; at
        // 2000 ms or later it is 0.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;//根据设置的minSplashTimeWhenNoAD
        // 计算出还需要延时多久
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDelegate().onSkipped(ZYAGTencentSplashAdapter.this);
            }
        }, shouldDelayMills);
        // This failure call runs right away, before the delayed onSkipped fires.
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed,
                        String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                                        error.getErrorCode(),
                                        error.getErrorMsg()));
    }

    @Override
    public void onADPresent() {
        getDelegate().onReceiveAd(this);
        Log.i("ZYAG_GDTSplash", "SplashADPresent");
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后把预设的开屏图片隐藏起来
    }

    @Override
    public void onADClicked() {
        Log.i("ZYAG_GDTSplash", "SplashADClicked");
        getDelegate().onClicked(this);
    }


    @SuppressLint("DefaultLocale")
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("ZYAG_GDTSplash", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds to the nearest second: 4600 ms shows 5, 4400 ms shows 4.
        skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        Log.i("ZYAG_GDTSplash", "SplashADExposure");
    }


    @Override
    public void showAd() {
    }


    @Override
    public void unload() {
        // A null token removes every pending post, including a delayed onSkipped from onNoAD.
        handler.removeCallbacksAndMessages(null);
    }
}
