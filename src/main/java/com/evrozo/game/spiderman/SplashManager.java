/*
 * Drives the startup screen. show lays a background, a logo and a status line over the activity
 * and fades them in. The first animation end starts a version check through RemoteConfigLoader,
 * and handleVersionInfo decides from the returned map whether to continue or update. On the
 * continue path, handlers chain: after 100 ms the views fade out, and 300 ms later the game starts
 * with the cached gameUrl. On the update path, after 500 ms a dialog downloads and installs the
 * APK. show must run first, because the check and the handlers use the activity and views it
 * stores.
 */
package com.evrozo.game.spiderman;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gznzhy.zzcr.R;
import com.evrozo.game.spiderman.util.CacheStore;
import com.evrozo.game.spiderman.util.AppUtils;
import com.evrozo.game.spiderman.util.RemoteConfigLoader;
import com.evrozo.game.spiderman.util.updateApk.ApkUpdater;

import java.util.HashMap;
import java.util.Map;

/**
 * SplashManager类：用于管理应用的启动页面，包括显示、更新检查、动画效果等。
 * 提供单例访问。
 */
public class SplashManager implements Animation.AnimationListener {
    private static SplashManager instance;
    /**
     * Created only when the update dialog is shown.
     */
    ApkUpdater updater;

    // 启动画面背景布局
    private ViewGroup.LayoutParams backgroundParams;
    private ImageView backgroundView;
    // 游戏Logo布局
    private FrameLayout.LayoutParams logoParams;
    private ImageView logoView;
    // 状态文本布局
    private FrameLayout.LayoutParams statusParams;
    private StrokeTextView statusText;
    /**
     * These are defaults: checkUrl is replaced from meta-data in checkVersion, and apkUrl and
     * apkName are replaced from the map's apk entry.
     */
    private String checkUrl = "http://update.example/version.json";
    private String apkUrl = "http://update.example/app-release.apk";
    private String apkName = "app-release.apk";
    private MainActivity activity;
    /**
     * Guards the version check, because onAnimationEnd also runs when the fade-out ends.
     */
    private boolean checkStarted = false;
    private Animation animation = null;

    // 获取SplashManager的单例实例
    public static SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }

        return instance;
    }

    // 检查服务器版本信息
    private void checkVersion() {
        // Only NameNotFoundException is caught, in which case the default URL stays. A meta-data
        // bundle without CHECK_URL makes getString return null, which replaces the default.
        try {
            // 从应用的 meta-data 中获取 CHECK_URL 参数
            checkUrl = activity.getPackageManager().getActivityInfo(
                    activity.getComponentName(),
                    PackageManager.GET_META_DATA
            ).metaData.getString("CHECK_URL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 更新状态文本并开始远程配置加载（例如检查版本）
        statusText.setText("正在检测新版本...");
        new RemoteConfigLoader(this,checkUrl).execute();
    }

    // 当前为空实现
    public void cleanup() {

    }

    // 显示启动页面
    public void show(MainActivity activity) {
        this.activity = activity;
        // 获取显示屏对象
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 创建启动页面的布局参数
        backgroundParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background is full display height; its width wraps content and CENTER_CROP fills its
        // bounds.
        backgroundParams.height = display.getHeight();
        // 初始化背景图
        backgroundView = new ImageView(activity);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 设置背景图资源
        backgroundView.setImageResource(R.drawable.loadingbg);
        // 将背景图添加到Activity的内容视图
        activity.addContentView(backgroundView, backgroundParams);

        logoView = new ImageView(activity);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoView.setLayoutParams(logoParams);
        logoView.setImageResource(R.drawable.gamelogo);
        logoParams.gravity = Gravity.CENTER;
        // Integer division comes first, so the result is a multiple of 90: a 1080-pixel width
        // gives 1080/100 = 10 and 10*90 = 900, and 1079 also gives 900.
        logoParams.width = display.getWidth() / 100 * 90;
        // Logo and status text are both centered; the logo's bottom margin and the text's top
        // margin of 30% of the height (1920 gives 19*30 = 570) push them apart.
        logoParams.bottomMargin = display.getHeight() / 100 * 30;
        // 将Logo视图添加到Activity的内容视图
        activity.addContentView(logoView, logoParams);

        // 初始化状态文本
        statusText = new StrokeTextView(activity);
        statusParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextSize(18.0F);
        statusText.setTextColor(Color.WHITE);
        statusParams.gravity = Gravity.CENTER;
        statusParams.topMargin = display.getHeight() / 100 * 30;
        // 将状态文本视图添加到Activity的内容视图
        activity.addContentView(statusText, statusParams);

        // 执行动画
        animateIn();
    }

    // 处理版本信息并决定是否开始游戏
    public void handleVersionInfo(HashMap map) {
        // 解析版本信息
        if (map == null) {
            // A null map stops here, leaving the splash on screen with no further step.
            return ;
        }
        String serverVersion = map.get("resVersion").toString();
        Map apkCfg = null;
        if(map.containsKey("apk"))
        {
            apkCfg = (Map)map.get("apk");
        }
        //检查apk版本 不一致则升级；没有apk配置时不升级
        String serverAPKVersion = apkCfg == null ? "" + AppUtils.getVersionCode(activity) : apkCfg.get("version").toString();
        // Without an apk entry, the server APK version was set to the local version code, so the
        // test below always matches; with version code 1, both sides are "1".
        if (apkCfg != null) {
            apkName = apkCfg.get("apkName").toString();
            // apkurl is joined to apkName as is, so it must end in a separator: "files/" plus
            // "game.apk" gives "files/game.apk".
            apkUrl = apkCfg.get("apkurl").toString() + apkName;
        }

        // Versions compare as strings, so a server value of "01" does not match a local 1 and
        // leads to the update path.
        if (serverAPKVersion.equals("" + AppUtils.getVersionCode(activity))) {

            // 读取本地缓存
            Map cachedDataMap = CacheStore.loadCache();
            // 更新状态文本
            statusText.setText("正在初始化数据...");
            // 检查本地缓存，更新数据库
            if (!cachedDataMap.containsKey("resVersion") || !cachedDataMap.get("resVersion").equals(serverVersion)) {
                // 更新缓存中的资源版本和游戏地址
                cachedDataMap.put("resVersion", serverVersion);
                // gameUrl is rewritten only when resVersion is missing or different; otherwise
                // gameStartHandler starts the cached URL from an earlier run.
                cachedDataMap.put("gameUrl", map.get("gameUrl").toString());

                CacheStore.saveCache(cachedDataMap);

                // Set only when the resource version changed; the field is also true by default.
                EgretManager.getInstance().setClearCache(true);
            }

            // 延时启动动画结束处理
            animationEndHandler.sendEmptyMessageDelayed(0, 100);
        }
        else
        {
            //跳转到更新界面并开始下载
            statusText.setText("准备更新版本...");

            updateHandler.sendEmptyMessageDelayed(0, 500);
        }

    }

    // 提示并下载新版本
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The dialog has only a positive button, and the update starts only from its click.
            updater = new ApkUpdater(SplashManager.this.activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashManager.this.activity);
            builder.setIcon(com.gznzhy.zzcr.R.mipmap.ic_launcher);
            builder.setTitle("老友农场");
            builder.setMessage("老友农场有新版本更新!");
            builder.setPositiveButton("马上更新！", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    updater.setProgressListener(new ApkUpdater.DownloadProgressListener() {
                        @Override
                        public void onProgress(int progress, int total) {
                            // The cast to long comes before multiplying by 100, so large byte
                            // counts do not overflow int: 512 of 2048 gives 51200/2048 = 25%.
                            long percentage = (long) progress*100/total;
                            String msg = "新版本下载中 ......" + percentage + "%";
                            statusText.setText(msg);
                        }
                    });
                    updater.download(apkUrl, "老友农场", apkName);
                    // install is called on the same click, right after download returns.
                    updater.install();

                }
            });

            builder.show();
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler animationEndHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The fade-out starts now and the game start is scheduled 300 ms later; when the
            // fade-out ends it reaches onAnimationEnd, where checkStarted is already true.
            statusText.setText("准备进入游戏...");

            // 延时启动游戏
            gameStartHandler.sendEmptyMessageDelayed(0, 300);
            animateOut();
        }
    };

    // 启动游戏
    @SuppressLint("HandlerLeak")
    private Handler gameStartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads the gameUrl written in handleVersionInfo or in an earlier run.
            Map cachedDataMap = CacheStore.loadCache();
            EgretManager.getInstance().startGame(cachedDataMap.get("gameUrl").toString());
        }
    };

    // 显示启动页面动画
    public void animateIn() {
        // 加载渐入动画并设置动画监听器
        animation = AnimationUtils.loadAnimation(activity, R.anim.check_service_in);
        // Fill-after keeps each view at the animation's final state once it ends.
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        // 应用动画到背景图、logo视图和状态文本视图
        backgroundView.setAnimation(animation);
        logoView.setAnimation(animation);
        statusText.setAnimation(animation);
        // The same Animation object is shared by all three views, and this manager listens for its
        // end.
        animation.setAnimationListener(this);
    }

    // 隐藏启动页面动画
    public void animateOut() {
        // 加载渐出动画并设置动画监听器
        animation = AnimationUtils.loadAnimation(activity, R.anim.check_service_out);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        // 应用动画到背景图、logo视图和状态文本视图
        backgroundView.setAnimation(animation);
        logoView.setAnimation(animation);
        statusText.setAnimation(animation);
        animation.setAnimationListener(this);
    }

    // 动画开始时的回调
    @Override
    public void onAnimationStart(Animation animation) {

    }

    // 动画结束时的回调
    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the first end triggers checkVersion; later ends, including the fade-out's, do
        // nothing.
        if (!checkStarted) {
            checkStarted = true;
            checkVersion();
        }
    }

    // 动画重复时的回调
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
