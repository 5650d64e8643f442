package com.evrozo.game.spiderman.platform.ad;

import android.app.Activity;

import com.evrozo.game.spiderman.bridge.command.AbstractCommander;

/**
 * 广告平台接口
 */

public interface AdPlatform {
    /**
     * 初始化
     * @param activity
     */
    void init(Activity activity);

    /**
     * 展示激励视频广告，结果通过 command 回传
     */
    void show(AbstractCommander command);

    /**
     * Behavior depends on the implementation; ZyAdPlatform's hide hides the banner and close does
     * nothing.
     */
    void hide();

    void close();

    /**
     * 展示横幅广告
     */
    void showBanner();

    /**
     * 展示插屏广告
     */
    void showInterstitial();

    /**
     * 展示开屏广告
     */
    void showSplash();

    /**
     * 预加载广告
     */
    void preload();

    /**
     * Activity 的返回键、暂停与恢复
     */
    void onBackPressed();

    void onPause();

    void onResume();
}
