// Stand-in for the TouTiao ad SDK: shared parts of its placeholder ads (main-Looper answers, the views).
package com.bytedance.sdk.openadsdk;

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

final class Placeholder {
    /** Interaction type of every placeholder: a landing page, never a download. */
    static final int LANDING_PAGE = 3;

    private Placeholder() {
    }

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** The placeholder creative: a coloured view with "广告" and its kind on it. */
    static TextView ad(Context context, String kind, int color) {
        TextView ad = new TextView(context);
        ad.setText("广告 " + kind);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(color);
        ad.setGravity(Gravity.CENTER);
        return ad;
    }

    /** A tappable control such as "关闭" or "跳过". */
    static TextView control(Context context, String text, View.OnClickListener onClick) {
        TextView control = new TextView(context);
        control.setText(text);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(0x99000000);
        control.setPadding(24, 12, 24, 12);
        control.setOnClickListener(onClick);
        return control;
    }

    static FrameLayout.LayoutParams at(int gravity) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    static FrameLayout.LayoutParams fill() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Puts a view full screen over the activity's content. */
    static void cover(Activity activity, View overlay) {
        activity.addContentView(overlay, fill());
    }

    /** Takes a view off the screen, if it is on it. */
    static void remove(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
