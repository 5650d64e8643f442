package com.evrozo.game.spiderman.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.Map;

/** 聚合平台接口 */
public interface PlatformSdk {
    /** Activity onCreate **/
    void onCreate(Activity activity);
    /** Activity onResume **/
    void onResume(Activity activity);
    /** Activity onPause **/
    void onPause(Activity activity);
    /** Activity onStop **/
    void onStop(Activity activity);
    /** Activity onActivityResult **/
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    /** 渠道初始化 **/
    void init(Activity activity);
    /** 在Application中调用的初始化 **/
    public void initApplication(Application application);

    // 登录相关
    void login(Activity activity, Object param); // 登录
    /**
     * param is unused by the Kgame implementation, which only passes the activity and its own
     * callback.
     */
    void showAnim(Activity activity, Object param); // 展示动画
    void exit(Activity activity, Object param); // 退出
    /**
     * No shown implementation acts on this call; all three leave it empty.
     */
    void onExtraEvent(Activity activity, Object param1, Object param2);
    /**
     * Keys read by the Kgame implementation: roleId, roleName, roleLevel, zoneId, zoneName,
     * roleCTime, ext.
     */
    void setData(Activity activity, Map<String, String> map); // 角色上传1
    /**
     * Same keys as setData except roleCTime and ext, which are not read here.
     */
    void setRoleData(Activity activity, Map<String, String> map); // 角色上传2
    void logout(Activity activity); // 注销
    void onRestart(Activity activity);
    void onDestroy(Activity activity);
    void onNewIntent(Intent intent);

}
