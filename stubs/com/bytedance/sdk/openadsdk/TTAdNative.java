// Stand-in for the TouTiao ad SDK: the ad loader; answers on the main Looper with placeholder ads, or an error for an empty code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    /** Error code for an empty or missing code id. */
    static final int EMPTY_CODE_ID = 40001;

    private final Context context;
    private final Handler handler = Placeholder.mainHandler();

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, "横幅", 0xFF1E88E5, 50f / 320);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, "插屏", 0xFF8E24AA, 1.5f);
    }

    /** heightRatio gives the height when the slot leaves it at 0. */
    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener, final String kind, final int color, final float heightRatio) {
        answer(slot, listener::onError, () -> {
            float height = slot.expressHeight > 0 ? slot.expressHeight : slot.expressWidth * heightRatio;
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context, kind, color, slot.expressWidth, height));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        answer(slot, listener::onError, () -> {
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeAd());
            }
            listener.onNativeAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.rewardAmount, slot.rewardName));
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    /** The placeholder answers at once, well within the timeout, so onTimeout is never needed. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        answer(slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }

    private interface ErrorAnswer {
        void onError(int code, String message);
    }

    /** Answers later on the main Looper, like a reply from the network: the error for an empty code id, else the ads. */
    private void answer(final AdSlot slot, final ErrorAnswer error, final Runnable deliver) {
        handler.post(() -> {
            if (isEmpty(slot.codeId)) {
                error.onError(EMPTY_CODE_ID, "code id is empty");
            } else {
                deliver.run();
            }
        });
    }

    private static boolean isEmpty(String codeId) {
        return codeId == null || codeId.isEmpty();
    }
}
