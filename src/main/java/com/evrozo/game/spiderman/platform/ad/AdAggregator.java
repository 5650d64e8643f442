/*
 * Serves banner and reward-video ads by routing each AdPlatform call to the banner or reward-video
 * singleton after the ad SDK has been initialised with an Activity. Interstitial, splash, back-key
 * and pause/resume hooks have empty bodies.
 */
package com.evrozo.game.spiderman.platform.ad;

import android.app.Activity;

import com.evrozo.game.spiderman.bridge.command.AbstractCommander;
import com.evrozo.game.spiderman.platform.ad.bytedance.AdSdkManager;
import com.evrozo.game.spiderman.platform.ad.bytedance.ExpressBannerAd;
import com.evrozo.game.spiderman.platform.ad.bytedance.RewardVideoAd;

/**
 * 横幅与激励视频广告实现
 */

public class AdAggregator implements AdPlatform {

    @Override
    public void init(Activity activity) {
        AdSdkManager.init(activity);
    }

    @Override
    public void show(AbstractCommander command) {
        // The command is handed to the reward-video singleton, which reports the outcome back
        // through it.
        RewardVideoAd.getInstance().show(command);
    }

    @Override
    public void hide() {
        // hide and close share the same body: both refresh the banner rather than removing it.
        ExpressBannerAd.getInstance().refresh();
    }

    @Override
    public void close() {
        ExpressBannerAd.getInstance().refresh();
    }

    @Override
    public void showBanner() {
        ExpressBannerAd.getInstance().show();
    }

    @Override
    public void showInterstitial() {

    }

    @Override
    public void showSplash() {

    }

    @Override
    public void preload() {
        // Both the banner and the reward video are loaded ahead of any show request.
        ExpressBannerAd.getInstance().loadAd();
        RewardVideoAd.getInstance().load();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
