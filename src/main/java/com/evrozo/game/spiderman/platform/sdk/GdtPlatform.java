package com.evrozo.game.spiderman.platform.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.qq.gdt.action.GDTAction;
import com.evrozo.game.spiderman.platform.PlatformSdk;

import java.util.Map;

/** 腾讯广点通 */
public class GdtPlatform implements PlatformSdk {

    /**
     * Every Activity callback in this class is empty; only initApplication has a body.
     */
    @Override
    public void onCreate2(Activity activity) {

    }

    @Override
    public void onResume2(Activity activity) {

    }

    @Override
    public void onPause2(Activity activity) {

    }

    @Override
    public void onStop2(Activity activity) {

    }

    @Override
    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void login2(Activity activity, Object param) {

    }

    @Override
    public void showAnim(Activity activity, Object param) {

    }

    @Override
    public void exit2(Activity activity, Object param) {

    }

    @Override
    public void onExtraEvent(Activity activity, Object param1, Object param2) {

    }

    @Override
    public void setData2(Activity activity, Map<String, String> map) {

    }

    @Override
    public void setRoleData2(Activity activity, Map<String, String> map) {

    }

    @Override
    public void logout2(Activity activity) {

    }

    @Override
    public void onRestart2(Activity activity) {

    }

    @Override
    public void onDestroy2(Activity activity) {

    }

    @Override
    public void onNewIntent2(Intent intent) {

    }

    /**
     * The only entry point with code; it runs from the Application rather than from an Activity.
     */
    @Override
    public void initApplication(Application application) {
        // Both operands are string literals, so this comparison has a fixed result and the
        // branch's execution does not depend on runtime state.
        if ("taptap".equals("mp")) {
            GDTAction.init(application,"YOUR_GDT_ACTION_SET_ID","YOUR_GDT_SECRET_KEY");
            GDTAction.logAction("START_APP");
        }
    }
}
