// Stand-in for the TouTiao ad SDK: a rewarded video; plays its placeholder for 5 s over the activity, then rewards.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * The reward is reported as verified on every completion, while the real SDK's flag comes from its
 * own check and can be false.
 */
public class TTRewardVideoAd extends PlaceholderVideo {
    private final int rewardAmount;
    private final String rewardName;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(int rewardAmount, String rewardName) {
        super("激励视频", 0xFFE53935);
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Placeholders never download, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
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
        listener.onRewardVerify(true, rewardAmount, rewardName);
    }

    @Override
    void closed() {
        listener.onAdClose();
    }
}
