/*
 * Implements the platform interface for Tencent GDT user-action reporting. Every Activity
 * lifecycle, login, exit, role-data and intent method has an empty body, so calls made through
 * PlatformSdk do nothing here. initApplication is the only method with a body. It is meant for
 * Application start-up rather than an Activity. Under its condition, it sets up GDTAction and logs
 * an app-start action.
 */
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
     * Empty body: this integration needs no Activity-level hooks.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void login(Activity activity, Object param) {

    }

    @Override
    public void showAnim(Activity activity, Object param) {

    }

    @Override
    public void exit(Activity activity, Object param) {

    }

    @Override
    public void onExtraEvent(Activity activity, Object param1, Object param2) {

    }

    @Override
    public void setData(Activity activity, Map<String, String> map) {

    }

    @Override
    public void setRoleData(Activity activity, Map<String, String> map) {

    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void initApplication(Application application) {
        if ("taptap".equals("mp")) {
            // Initialisation must come before logAction, so the start action is recorded against
            // the configured action set.
            GDTAction.init(application,"YOUR_GDT_ACTION_SET_ID","YOUR_GDT_SECRET_KEY");
            GDTAction.logAction("START_APP");
        }
    }
}
