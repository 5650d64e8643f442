// Stand-in for the Tencent ad SDK (com.qq.e): an interstitial; show() puts a full-screen placeholder ad with "关闭" over the activity.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.Placeholder;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private FrameLayout overlay;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /** Answers on the main Looper with onADReceive, or onNoAD when an id is empty. */
    public void loadAD() {
        Placeholder.answer(appId, posId, listener::onNoAD, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onADReceive();
            }
        });
    }

    /** Shows the loaded ad (once at a time); nothing happens before it has loaded. */
    public void show() {
        if (!loaded || overlay != null) {
            return;
        }
        overlay = Placeholder.overlay(activity, Placeholder.ad(activity, "Interstitial", 0xFFEF6C00, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        }), Placeholder.close(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.onADClosed();
            }
        }));
        listener.onADOpened();
        listener.onADExposure();
    }

    /** Takes the ad off the screen without a callback. */
    public void close() {
        Placeholder.remove(overlay);
        overlay = null;
    }

    public void destroy() {
        close();
        loaded = false;
    }
}
