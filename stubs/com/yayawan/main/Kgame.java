// Stand-in for the Kgame channel SDK (com.yayawan): records what it is told and answers the callbacks the game
// waits for. The opening animation ends after ANIM_MS; login signs in one local user once, so a restart after
// login does not sign in again; logout signs that user out and tells the login callback.
package com.yayawan.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.yayawan.callback.YYWAnimCallBack;
import com.yayawan.callback.YYWExitCallback;
import com.yayawan.callback.YYWUserCallBack;
import com.yayawan.domain.YYWUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Kgame {
    public static final long ANIM_MS = 500;
    private static Kgame instance;

    /** Every call made on the SDK, by name, in order. */
    public final List<String> calls = new ArrayList<>();
    /** The last role data given to setData and setRoleData. */
    public List<String> data;
    public List<String> roleData;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private YYWUser user;
    private YYWUserCallBack userCallBack;

    public static Kgame getInstance() {
        if (instance == null) {
            instance = new Kgame();
        }
        return instance;
    }

    public void initSdk(Activity activity) {
        calls.add("initSdk");
    }

    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    public void anim(Activity activity, final YYWAnimCallBack callBack) {
        calls.add("anim");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callBack.onAnimSuccess("", null);
            }
        }, ANIM_MS);
    }

    public void login(Activity activity, final YYWUserCallBack callBack) {
        calls.add("login");
        userCallBack = callBack;
        if (user != null) {
            return;
        }
        user = new YYWUser();
        user.uid = "local-" + UUID.randomUUID().toString().substring(0, 8);
        user.userName = "player";
        user.token = UUID.randomUUID().toString();
        final YYWUser signedIn = user;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoginSuccess(signedIn, null);
            }
        });
    }

    public void logout(Activity activity) {
        calls.add("logout");
        if (user != null && userCallBack != null) {
            user = null;
            userCallBack.onLogout(null);
        }
    }

    public void exit(Activity activity, YYWExitCallback callback) {
        calls.add("exit");
        callback.onExit();
    }

    public void setData(Activity activity, String roleId, String roleName, String roleLevel, String zoneId, String zoneName, String roleCTime, String ext) {
        calls.add("setData");
        data = Arrays.asList(roleId, roleName, roleLevel, zoneId, zoneName, roleCTime, ext);
    }

    public void setRoleData(Activity activity, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        calls.add("setRoleData");
        roleData = Arrays.asList(roleId, roleName, roleLevel, zoneId, zoneName);
    }
}
