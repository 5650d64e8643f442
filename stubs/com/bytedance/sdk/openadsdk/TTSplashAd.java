// Stand-in for the TouTiao ad SDK: a splash ad; its view is the placeholder with "跳过", over after a 3 s countdown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class TTSplashAd {
    // 开屏倒计时（毫秒）
    static final long COUNTDOWN_MILLIS = 3000;

    private final FrameLayout view;
    private final Handler handler = Placeholder.mainHandler();
    private AdInteractionListener listener;
    private boolean over;

    TTSplashAd(Context context) {
        view = new FrameLayout(context);
        View ad = Placeholder.ad(context, "开屏", 0xFF43A047);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(view, Placeholder.LANDING_PAGE);
            }
        });
        view.addView(ad, Placeholder.fill());
        view.addView(Placeholder.control(context, "跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (end()) {
                    listener.onAdSkip();
                }
            }
        }), Placeholder.at(Gravity.TOP | Gravity.END));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    /** Reports onAdShow on the main Looper, then onAdTimeOver after the countdown unless skipped first. */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                TTSplashAd.this.listener.onAdShow(view, Placeholder.LANDING_PAGE);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (end()) {
                    TTSplashAd.this.listener.onAdTimeOver();
                }
            }
        }, COUNTDOWN_MILLIS);
    }

    // 跳过或倒计时结束，只结束一次
    private boolean end() {
        if (over) {
            return false;
        }
        over = true;
        return true;
    }
}
