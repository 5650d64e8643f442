// Stand-in for the Tencent ad SDK (com.qq.e): a splash ad; shows a placeholder ad for a 5 s countdown, skipped by the caller's skip view.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.Placeholder;

public class SplashAD {
    // 开屏广告展示时长（毫秒）
    private static final long SHOW_MILLIS = 5000;
    private static final long TICK_MILLIS = 1000;

    private final Activity activity;
    private final View skipView;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView ad;
    // 倒计时结束的时刻（SystemClock.uptimeMillis）
    private long endTime;
    private boolean dismissed;

    /**
     * fetchDelay is ignored here, while the Tencent SDK takes it as the longest wait for fetching
     * the ad.
     */
    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Answers on the main Looper: the placeholder goes into the container with onADPresent and onADExposure,
     * onADTick counts down 5000..1000 once a second, and onADDismissed comes at 5 s or on a tap on the skip view.
     */
    public void fetchAndShowIn(final ViewGroup container) {
        Placeholder.answer(appId, posId, listener::onNoAD, new Runnable() {
            @Override
            public void run() {
                ad = Placeholder.ad(activity, "Splash", 0xFF6A1B9A, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (skipView != null) {
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
                listener.onADPresent();
                listener.onADExposure();
                endTime = SystemClock.uptimeMillis() + SHOW_MILLIS;
                tick(SHOW_MILLIS);
            }
        });
    }

    private void tick(final long millisLeft) {
        if (millisLeft <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(millisLeft);
        // 按结束时刻排下一次，整秒不漂移
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                tick(millisLeft - TICK_MILLIS);
            }
        }, endTime - millisLeft + TICK_MILLIS);
    }

    // 倒计时结束或点击跳过，只结束一次
    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacksAndMessages(null);
        Placeholder.remove(ad);
        listener.onADDismissed();
    }
}
