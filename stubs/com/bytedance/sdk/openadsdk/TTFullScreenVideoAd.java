// Stand-in for the TouTiao ad SDK: a full-screen video; plays its placeholder for 5 s over the activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd extends PlaceholderVideo {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
        super("全屏视频", 0xFFFB8C00);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        play(activity);
    }

    @Override
    void shown() {
        listener.onAdShow();
    }

    @Override
    void barClicked() {
        listener.onAdVideoBarClick();
    }

    @Override
    void skipped() {
        listener.onSkippedVideo();
    }

    @Override
    void completed() {
        listener.onVideoComplete();
    }

    @Override
    void closed() {
        listener.onAdClose();
    }
}
