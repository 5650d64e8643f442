// Stand-in for the TouTiao ad SDK: the full-screen "video" of the reward and full-screen video placeholders.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

abstract class PlaceholderVideo {
    // 占位视频的播放时长（毫秒）
    static final long PLAY_MILLIS = 5000;

    private final String kind;
    private final int color;
    private final Handler handler = Placeholder.mainHandler();
    private boolean playing;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            playing = false;
            completed();
        }
    };

    PlaceholderVideo(String kind, int color) {
        this.kind = kind;
        this.color = color;
    }

    /**
     * Covers the activity with the placeholder, "跳过" at the top right and "关闭" at the top left, and
     * plays for 5 s; a tap on the placeholder is a click on the ad.
     */
    void play(Activity activity) {
        final FrameLayout overlay = new FrameLayout(activity);
        View ad = Placeholder.ad(activity, kind, color);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barClicked();
            }
        });
        overlay.addView(ad, Placeholder.fill());
        overlay.addView(Placeholder.control(activity, "跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    stop();
                    skipped();
                }
            }
        }), Placeholder.at(Gravity.TOP | Gravity.END));
        overlay.addView(Placeholder.control(activity, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
                Placeholder.remove(overlay);
                closed();
            }
        }), Placeholder.at(Gravity.TOP | Gravity.START));
        Placeholder.cover(activity, overlay);
        playing = true;
        shown();
        handler.postDelayed(end, PLAY_MILLIS);
    }

    private void stop() {
        playing = false;
        handler.removeCallbacks(end);
    }

    abstract void shown();

    abstract void barClicked();

    abstract void skipped();

    abstract void completed();

    abstract void closed();
}
