/*
 * Wraps the Egret native view that runs the game. init builds the view and, when the OpenGL ES
 * check passes, copies the config fields into it and hands it to NativeComManager. startGame loads
 * the given code, makes the view's root layout the activity content, registers a connectivity
 * receiver, and 100 ms later asks the getKgame platform to log in. init must run before addView,
 * removeView or startGame, since they use egretView without a null check. The config fields are
 * read only inside init, so changing them later does not reach a view that is already configured.
 */
package com.evrozo.game.spiderman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evrozo.game.spiderman.bridge.NativeComManager;
import com.evrozo.game.spiderman.platform.PlatformRegistry;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * EgretManager类用于管理Egret框架的视图和游戏逻辑
 */
public class EgretManager {
    /**
     * Created lazily by getInstance and never reset, so a recreated activity reuses the same
     * manager.
     */
    private static EgretManager instance;
    // egret
    private EgretNativeAndroid egretView;
    // 是否显示FPS
    private boolean showFps = false;
    // 是否清除缓存
    private boolean clearCache = true;
    // FPS日志时间间隔
    private int fpsLogTime = 30;
    // 加载超时时间
    private int loadingTimeout = 0;
    // 是否禁用原生渲染
    private boolean disableNativeRender = false;
    /**
     * Both stay null until startGame gets past initialize, so unregisterNetworkReceiver does
     * nothing before then.
     */
    private IntentFilter intentFilter;
    private NetworkChangeReceiver networkReceiver;
    // activity
    private Activity activity;

    /**
     * 获取EgretManager的单例实例
     * @return EgretManager实例
     */
    public static EgretManager getInstance() {
        if (instance == null) {
            instance = new EgretManager();
        }

        return instance;
    }

    /**
     * 初始化EgretManager
     * @param activity 传入的Activity实例
     */
    public void init(Activity activity) {
        this.activity = activity;
        this.egretView = new EgretNativeAndroid(activity);
        // The view object exists even when this check fails; only the config copy and the
        // NativeComManager hookup are skipped, and a toast is shown instead.
        if (this.egretView.checkGlEsVersion()) {
            this.egretView.config.showFPS = this.showFps;
            this.egretView.config.fpsLogTime = this.fpsLogTime;
            this.egretView.config.disableNativeRender = this.disableNativeRender;
            this.egretView.config.clearCache = this.clearCache;
            this.egretView.config.loadingTimeout = this.loadingTimeout;
           NativeComManager.getInstance().init(this.egretView);
        }
        else
        {
            Toast.makeText(activity, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 向RootFrameLayout添加一个View
     * @param view 要添加的View
     */
    public void addView(View view){
        egretView.getRootFrameLayout().addView(view);
    }

    /**
     * 从RootFrameLayout中移除一个View
     * @param view 要移除的View
     */
    public void removeView(View view){
        egretView.getRootFrameLayout().removeView(view);
    }

    /**
     * 启动游戏
     */
    public void startGame(String code) {
        PlatformRegistry.getAdPlatform().preload();
        //初始化
        if (!egretView.initialize(code)) {
            Toast.makeText(activity, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        // Replacing the content view drops any views added earlier with addContentView, such as
        // the splash overlays.
        activity.setContentView(egretView.getRootFrameLayout());

        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkChangeReceiver();
        // Registered on the application, so a restarted activity's destroy can unregister it.
        activity.getApplicationContext().registerReceiver(networkReceiver, intentFilter);

        // 延迟后通知平台游戏已启动
        delayedHandler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * 延迟通知平台游戏已启动
     */
    @SuppressLint("HandlerLeak")
    private Handler delayedHandler = new Handler() {
        // A no-argument Handler posts to the Looper of the thread that constructs this manager, so
        // the login call runs there with the activity given to init.
        @Override
        public void handleMessage(Message msg) {
            PlatformRegistry.getKgame().login(activity, null);
        }
    };

    /**
     * 暂停游戏
     */
    public void pause() {
        // Lifecycle calls made before init find egretView null and do nothing.
        if (egretView != null) {
            egretView.pause();
        }
    }

    /**
     * 恢复游戏
     */
    public void resume() {
        if (egretView != null) {
            egretView.resume();
        }
    }

    /**
     * 取消注册网络变化广播接收器
     */
    public void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            activity.getApplicationContext().unregisterReceiver(networkReceiver);
        }
    }

    /**
     * 设置是否清除缓存
     * @param shouldClear 是否清除缓存的布尔值
     */
    public void setClearCache(boolean shouldClear) {
        this.clearCache = shouldClear;
    }
}
