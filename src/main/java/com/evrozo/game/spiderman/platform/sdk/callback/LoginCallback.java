/*
 * Reacts to the Kgame login result. Cancel, failure and logout restart MainActivity straight away.
 * Success first uploads fixed role data built from the logged-in user, and then restarts the
 * Activity after a delay. The restart message goes through a Handler. Handler's no-argument
 * constructor binds it to the Looper of the thread that creates this callback.
 */
package com.evrozo.game.spiderman.platform.sdk.callback;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.evrozo.game.spiderman.MainActivity;
import com.evrozo.game.spiderman.platform.PlatformRegistry;
import com.evrozo.game.spiderman.util.ActivityUtils;
import com.yayawan.callback.YYWUserCallBack;
import com.yayawan.domain.YYWUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆回调
 */

public class LoginCallback implements YYWUserCallBack {

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //重启游戏，注意不要用错 context
            ActivityUtils.restartActivity(MainActivity.getInstance());
        }
    };

    @Override
    public void onCancel() {
        // The restart happens straight away, with no data upload first.
        ActivityUtils.restartActivity(MainActivity.getInstance());

        System.out.println("取消");
    }

    @Override
    public void onLoginFailed(String o, Object o1) {
        ActivityUtils.restartActivity(MainActivity.getInstance());

        System.out.println("失败");
    }

    @Override
    public void onLoginSuccess(YYWUser yywUser, Object o) {
        // The restart is queued through the handler 3 s later rather than called directly, so the
        // role data upload below runs first.
        handler.sendEmptyMessageDelayed(0, 3000);// 通过 handler 重启游戏

        System.out.println("登录成功"+yywUser);

        String userId = yywUser.uid;
        String username = yywUser.userName;
        String token = yywUser.token;

        // 登录数据上传 START
        Map<String, String> paramHashMap = new HashMap<>();
        // The user id and user name serve as the role id and role name. Level, zone and ext are
        // fixed values.
        paramHashMap.put("roleId", yywUser.uid);   // 玩家角色id
        paramHashMap.put("roleName", yywUser.userName);   // 玩家角色name
        paramHashMap.put("roleLevel", "100");                // 玩家等级
        paramHashMap.put("zoneId", "1");                     // 所在游戏区id
        paramHashMap.put("zoneName", "蜘蛛超人taptap");     // 所在游戏区name
        // Seconds since the epoch as a string. Example: 12345678 ms gives "12345".
        paramHashMap.put("roleCTime", "" + System.currentTimeMillis() / 1000);  // 创角时间
        paramHashMap.put("ext", "1");
        // 上传角色数据
        PlatformRegistry.getKgame().setRoleData(MainActivity.getInstance(), paramHashMap);
        PlatformRegistry.getKgame().setData(MainActivity.getInstance(), paramHashMap);
        // 登录数据上传 END

    }

    @Override
    public void onLogout(Object o) {
        // Logout also restarts the Activity, returning the game to a fresh start.
        ActivityUtils.restartActivity(MainActivity.getInstance());
    }


}
