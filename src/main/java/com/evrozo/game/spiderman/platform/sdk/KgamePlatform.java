/*
 * Forwards platform calls to the Kgame channel SDK singleton. The host Activity supplies the
 * lifecycle events, initialisation, login, splash animation, exit and logout. Each interactive
 * call builds a fresh callback object, so the result is handled by the callback classes rather
 * than returned here. Role data arrives as a string map and is unpacked into the SDK's positional
 * arguments. onExtraEvent and initApplication have empty bodies.
 */
package com.evrozo.game.spiderman.platform.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evrozo.game.spiderman.platform.PlatformSdk;
import com.evrozo.game.spiderman.platform.sdk.callback.AnimCallback;
import com.evrozo.game.spiderman.platform.sdk.callback.ExitCallback;
import com.evrozo.game.spiderman.platform.sdk.callback.LoginCallback;
import com.yayawan.main.Kgame;

import java.util.Map;

/** Kgame 渠道 SDK */
public class KgamePlatform implements PlatformSdk {

    @Override
    public void onCreate(final Activity activity) {

        // Each lifecycle method passes the Activity through unchanged. The host must call them
        // from its matching Activity callbacks.
        Kgame.getInstance().onCreate(activity);

    }

    @Override
    public void onResume(final Activity activity) {

        Kgame.getInstance().onResume(activity);

    }

    @Override
    public void onPause(final Activity activity) {

        Kgame.getInstance().onPause(activity);

    }

    @Override
    public void onStop(final Activity activity) {

        Kgame.getInstance().onStop(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        Kgame.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void init(final Activity activity) {

        // SDK initialisation is tied to the Activity, not the Application.
        Kgame.getInstance().initSdk(activity);

    }

    @Override
    public void showAnim(Activity activity, Object param) {
        // param is not read. The animation outcome reaches the new AnimCallback, which shows the
        // splash screen.
        Kgame.getInstance().anim(activity,new AnimCallback());
    }

    @Override
    public void exit(final Activity activity, Object param) {

        // The exit outcome reaches ExitCallback, which runs MainActivity's exit confirmation.
        Kgame.getInstance().exit(activity,new ExitCallback());

    }

    @Override
    public void onExtraEvent(Activity activity, Object param1, Object param2) {

    }

    @Override
    public void setData(Activity activity, Map<String, String> map) {
        // Values are passed by position. Any key missing from the map gives null from map.get, and
        // that null is passed on. Example: the map built on login gives roleLevel "100", zoneId
        // "1" and ext "1".
        Kgame.getInstance().setData(activity, //活动
                map.get("roleId"), //角色id
                map.get("roleName"), //角色名
                map.get("roleLevel"), //角色等级
                map.get("zoneId"), //服务器id
                map.get("zoneName"), //服务器名
                map.get("roleCTime"), //角色创建时间
                map.get("ext"));
    }

    @Override
    public void setRoleData(Activity activity, Map<String, String> map) {
        // Passes only the first five role fields.
        Kgame.getInstance().setRoleData(activity, //活动
                map.get("roleId"), //角色id
                map.get("roleName"), //角色名
                map.get("roleLevel"), //角色等级
                map.get("zoneId"), //服务器id
                map.get("zoneName")); //服务器名
    }

    @Override
    public void logout(Activity activity) {
        Kgame.getInstance().logout(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Kgame.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Kgame.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Kgame.getInstance().onNewIntent(intent);
    }

    @Override
    public void login(final Activity activity, Object param) {
        // param is not read. LoginCallback receives success, failure, cancel and logout, and
        // restarts the Activity afterwards.
        Kgame.getInstance().login(activity, new LoginCallback());
    }

    @Override
    public void initApplication(Application application) {

    }
}
