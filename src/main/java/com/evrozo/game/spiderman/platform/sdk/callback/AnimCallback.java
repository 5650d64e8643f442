/*
 * Receives the outcome of the Kgame splash animation started by KgamePlatform.showAnim. Cancel,
 * failure and success all take the same step: they show the splash screen on the current
 * MainActivity instance. The string and object arguments passed with each outcome are not read.
 */
package com.evrozo.game.spiderman.platform.sdk.callback;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.evrozo.game.spiderman.EgretManager;
import com.evrozo.game.spiderman.MainActivity;
import com.evrozo.game.spiderman.SplashScreen;
import com.evrozo.game.spiderman.util.CacheStore;
import com.yayawan.callback.YYWAnimCallBack;

/**
 * 展示动画回调
 */

public class AnimCallback implements YYWAnimCallBack{

    @SuppressLint("HandlerLeak")
    private Handler gameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 获取游戏URL
            Object gameUrl = CacheStore.loadCache().get("gameUrl");
            String url = gameUrl == null ? "http://localhost/Weiduan/game/index.html" : gameUrl.toString();
            // 启动游戏
            EgretManager.getInstance().startGame(url);
        }
    };

    public AnimCallback(){

    }

    @Override
    public void onAnimCancel(String s, Object o) {
        // Cancelling leads to the same splash screen as success, so the game continues whatever
        // the animation result.
        SplashScreen.getInstance().show(MainActivity.getInstance());
    }

    @Override
    public void onAnimFailed(String s, Object o) {
        // A failed animation also continues to the splash screen rather than stopping.
        SplashScreen.getInstance().show(MainActivity.getInstance());
    }

    @Override
    public void onAnimSuccess(String s, Object o) {
        SplashScreen.getInstance().show(MainActivity.getInstance());
    }



}
