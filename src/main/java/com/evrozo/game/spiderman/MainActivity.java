/*
 * Hosts the game. onCreate sets the static instance, brings up the platform, statistics and ad
 * services, and then initializes EgretManager. Each later lifecycle callback forwards to those
 * services and to EgretManager's pause or resume. Back key presses are consumed in onKeyDown and
 * go through a press-twice-to-exit check, while activity results and new intents are passed on and
 * storage permission results are logged.
 */
package com.evrozo.game.spiderman;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener;
import com.evrozo.game.spiderman.platform.ad.bytedance.AdSdkManager;
import com.evrozo.game.spiderman.platform.PlatformRegistry;
import com.evrozo.game.spiderman.util.CacheStore;
import com.evrozo.game.spiderman.util.PermissionUtils;
import com.evrozo.game.spiderman.util.ActivityUtils;

public class MainActivity extends Activity {
    /**
     * Set in onCreate and never cleared; NetworkChangeReceiver reads it to reach system services,
     * so it is null until the first onCreate.
     */
    private static MainActivity instance = null;
    private long lastBackPressTime = 0;  // 记录上次返回键的时间

    // 获取单例
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Example: a press at 10000 ms shows the toast and stores 10000. A press at 11000 ms differs
     * by 1000, which is not over 1500, so the activity finishes and the process exits; a press at
     * 12000 ms would toast again instead. A gap of exactly 1500 also exits, and because
     * lastBackPressTime starts at 0 the first press always toasts.
     */
    public void exitWithConfirm(){
        long currentTime = System.currentTimeMillis();

        // 如果时间差小于 1.5 秒（1500 毫秒），则真正退出
        if (currentTime - lastBackPressTime > 1500) {
            Toast.makeText(this, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            // 真正退出
            finish();
            System.exit(0);
        }
    }

    /**
     * 重写 onActivityResult 方法
     *
     * @param requestCode 请求码，用于区分不同的请求
     * @param resultCode  结果码，表示操作结果
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 将结果转发给平台 SDK
        PlatformRegistry.getKgame().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 当用户按下返回键时，检查是否需要显示安装提示对话框
     */
    @Override
    public void onBackPressed() {
        // The ad platform is told first, whether or not the install dialog appears.
        PlatformRegistry.getAdPlatform().onBackPressed();

        // When the ad SDK shows its install prompt, the default back handling is skipped and the
        // activity finishes only through onExitInstall.
        boolean isShowDialog = AdSdkManager.getAdManager().tryShowInstallDialogWhenExit(this, new ExitInstallListener() {
            @Override
            public void onExitInstall() {
                MainActivity.this.finish();
            }
        });
        if (!isShowDialog) {
            super.onBackPressed();
        }
    }

    /**
     * Activity生命周期开始
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any SDK setup, so code that reaches MainActivity.getInstance during that
        // setup sees this activity.
        instance = this;
        // The window is refreshed on create, pause and resume alike.
        ActivityUtils.refreshWindow(this);
        //初始化kgame
        PlatformRegistry.getKgame().init(this);
        PlatformRegistry.getKgame().onCreate(this);
        //检查权限
        PermissionUtils.requestStoragePermissions(this);
        //初始化统计 SDK
        stats.sdk.core.StatsSdk.init(this);
        //初始化友盟
        PlatformRegistry.getUmeng().init(this);
        // After this, CacheStore gets its context and EgretManager is initialized last, once every
        // platform service has been set up.
        PlatformRegistry.getAdPlatform().init(this);
        // 初始化存储上下文
        CacheStore.setContext(this);
        PlatformRegistry.getKgame().showAnim(this, null);
        //初始化游戏
        EgretManager.getInstance().init(this);
    }

    /**
     * Activity生命周期销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformRegistry.getKgame().onDestroy(this);
        // Unregisters the receiver that startGame registered on the application context; nothing
        // happens if startGame never got that far.
        EgretManager.getInstance().unregisterNetworkReceiver();
    }

    /**
     * 返回键事件处理函数
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key here, so every back key-down goes through
        // exitWithConfirm.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithConfirm();
            return true; // 表示我们已经处理了该事件
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 当Activity接收到新的Intent时调用此方法
     *
     * @param intent 新接收到的 Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 将新的 Intent 传递给平台 SDK 进行处理
        PlatformRegistry.getKgame().onNewIntent(intent);
    }

    /**
     * Activity生命周期暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        PlatformRegistry.getKgame().onPause(this);
        PlatformRegistry.getUmeng().onPause(this);
        EgretManager.getInstance().pause();
        ActivityUtils.refreshWindow(this);
        PlatformRegistry.getAdPlatform().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For the storage request each result is only logged. grantResults is read at the same
        // index as permissions, and nothing is retried or disabled on denial.
        switch (requestCode) {
            case PermissionUtils.REQUEST_STORAGE: {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> Permission Granted: " + permissions[i]);

                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out.println("Permissions --> Permission Denied: " + permissions[i]);
                    }
                }
                break;
            }
            default: {
                // Other request codes fall through to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Activity生命周期重新开始
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformRegistry.getKgame().onRestart(this);

    }

    /**
     * Activity生命周期恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        PlatformRegistry.getKgame().onResume(this);
        PlatformRegistry.getUmeng().onResume(this);
        EgretManager.getInstance().resume();
        ActivityUtils.refreshWindow(this);

        PlatformRegistry.getAdPlatform().onResume();
    }

    /**
     * Activity生命周期停止
     */
    @Override
    protected void onStop() {
        super.onStop();
        PlatformRegistry.getKgame().onStop(this);
    }

}
