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
    private View close;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            stop();
            completed();
        }
    };

    PlaceholderVideo(String kind, int color) {
        this.kind = kind;
        this.color = color;
    }

    /**
     * Covers the activity with the placeholder and "跳过" at the top right, and plays for 5 s; "关闭" shows at the
     * top left once the video has ended or been skipped. A tap on the placeholder is a click on the ad.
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
        close = Placeholder.control(activity, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Placeholder.remove(overlay);
                closed();
            }
        });
        close.setVisibility(View.GONE);
        overlay.addView(close, Placeholder.at(Gravity.TOP | Gravity.START));
        Placeholder.cover(activity, overlay);
        playing = true;
        shown();
        handler.postDelayed(end, PLAY_MILLIS);
    }

    private void stop() {
        playing = false;
        handler.removeCallbacks(end);
        close.setVisibility(View.VISIBLE);
    }

    abstract void shown();

    abstract void barClicked();

    abstract void skipped();

    abstract void completed();

    abstract void closed();
}
