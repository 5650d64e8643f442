// Stand-in for the Tencent ad SDK (com.qq.e): shared parts of its placeholder ads (main-Looper answers, the id check, the views).
package com.qq.e.comm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public final class Placeholder {
    /** Error code for an empty or missing app id or position id. */
    public static final int EMPTY_ID = 100;

    private Placeholder() {
    }

    /** Answers later on the main Looper, like a reply from the network. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public interface Failure {
        void fail(AdError error);
    }

    /** Answers later on the main Looper: the error for an empty app id or position id, else the ad. */
    public static void answer(final String appId, final String posId, final Failure failure, final Runnable deliver) {
        post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty() || posId == null || posId.isEmpty()) {
                    failure.fail(new AdError(EMPTY_ID, "appId or posId is empty"));
                } else {
                    deliver.run();
                }
            }
        });
    }

    /** The placeholder ad: a coloured view with "广告" and its kind on it; a tap on it is a click on the ad. */
    public static TextView ad(Context context, String kind, int color, View.OnClickListener onClick) {
        TextView ad = new TextView(context);
        ad.setText("广告 " + kind);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(color);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(onClick);
        return ad;
    }

    /** The "关闭" control. */
    public static TextView close(Context context, View.OnClickListener onClick) {
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(onClick);
        return close;
    }

    /** Puts the ad full screen over the activity, with "关闭" at the top right; returns the overlay. */
    public static FrameLayout overlay(Activity activity, TextView ad, TextView close) {
        FrameLayout overlay = new FrameLayout(activity);
        overlay.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return overlay;
    }

    /** Takes a view off the screen, if it is on it. */
    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
