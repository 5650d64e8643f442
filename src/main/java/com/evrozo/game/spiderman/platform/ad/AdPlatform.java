package com.evrozo.game.spiderman.platform.ad;

import android.app.Activity;

import com.evrozo.game.spiderman.bridge.command.Commander;

/**
 * 广告平台接口
 */

public interface AdPlatform {
    /**
     * 初始化
     * @param activity
     */
    void init2(Activity activity);

    /**
     * 展示激励视频广告，结果通过 command 回传
     */
    void show(Commander command);

    /**
     * Behavior depends on the implementation; ZyAdPlatform leaves hide and close empty.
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
}
