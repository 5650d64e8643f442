/*
 * Sets up Umeng analytics from manifest meta-data when init runs. It reports Activity resume and
 * pause so Umeng can measure usage sessions. init configures the SDK with an app key and channel
 * read by name. It selects automatic page collection and enables multi-process events. Every other
 * PlatformSdk method has an empty body, so login, exit, role data and the remaining lifecycle
 * calls send nothing to Umeng.
 */
package com.evrozo.game.spiderman.platform.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evrozo.game.spiderman.platform.PlatformSdk;
import com.evrozo.game.spiderman.util.MetaDataUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/** 友盟 */
public class UmengPlatform implements PlatformSdk {

    /**
     * Empty body: Umeng is started from init rather than onCreate.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Must pair with onPause in every Activity, so that Umeng records the time between the two
        // calls.
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void init(Activity activity) {
        // The app key and channel come from the meta-data names exactly as written. The last
        // argument is null, so no push secret is given.
        UMConfigure.init(activity, MetaDataUtils.getMetaString(activity, "umengAppKey"), MetaDataUtils.getMetaString(activity, "umnengChannel"),
                UMConfigure.DEVICE_TYPE_PHONE, null);

        // 页面采集模式：AUTO
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        UMConfigure.setProcessEvent(true); //支持多进程打点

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

    /**
     * Empty body: Umeng is not started at Application level here.
     */
    @Override
    public void initApplication(Application application) {

    }
}
