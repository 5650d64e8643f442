/*
 * Carries messages between the game's JavaScript side and native code through the Egret runtime's
 * external interface. init registers a sendToNative handler whose messages reach dispatch, which
 * parses each into a command object, records it in two maps and runs it. A command answers through
 * resolveCommand with its command name plus sender id; that removes it from both maps and replies
 * through sendToJS. sendNotify pushes events that answer no request. init must run before the
 * other methods, since the maps and the runtime reference are set only there.
 */
package com.evrozo.game.spiderman.bridge;

import android.util.Log;

import com.evrozo.game.spiderman.bridge.command.AbstractCommander;
import com.evrozo.game.spiderman.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class NativeComManager {
    protected static final String TAG = "JSNativeComManager";
    private static NativeComManager instance;
    /**
     * Key is the command name followed by the sender id, so RELOAD_CACHE from sender 7 is stored
     * as RELOAD_CACHE7.
     */
    private HashMap<String, AbstractCommander> commandsByKey;
    /**
     * Keyed by sender id alone, so a new command with an id already stored replaces the older
     * entry.
     */
    private HashMap<Integer, AbstractCommander> commandsById;
    private EgretNativeAndroid egret;

    public static NativeComManager getInstance() {
        if (instance == null) {
            instance = new NativeComManager();
        }
        return instance;
    }

    /**
     * 接受从js发来的命令
     *
     * @param json 从JS哪发来的命令,json格式
     */
    private void dispatch(String json) {
        Log.d(TAG, json);
        // Unknown command names give null and are dropped without a reply.
        AbstractCommander commander = AbstractCommander.parse(json);
        if (commander == null) {
            return;
        }
        // Both maps are filled before execute, because a command that resolves synchronously
        // inside execute must find itself in commandsByKey.
        commandsById.put(commander.getSenderId(), commander);
        commandsByKey.put(commander.getCommand() + commander.getSenderId(), commander);
        commander.execute();
    }

    public void sendToJS(Integer senderId, Map data) {
        HashMap map = new HashMap();
        map.put("senderId", senderId);
        map.put("data", data);
        // The payload is a map of senderId and data, carrying the request's id back with the
        // answer.
        egret.callExternalInterface("sendToJS", JsonUtils.mapToJson(map));
    }

    public void resolveCommand(String command, Map data) {
        // Expects the combined key, not the bare command name; a key with no entry, such as one
        // already resolved, is ignored, so no second reply goes out.
        AbstractCommander commander = commandsByKey.get(command);
        if (commander != null) {
            int senderId = commander.getSenderId();
            commandsById.remove(senderId);
            commandsByKey.remove(command);
            commander.reply(data);
        }
    }


    /**
     * 初始化方法
     *
     * @param egret EgretNativeAndroid
     */
    public void init(EgretNativeAndroid egret) {
        // Calling init again discards any commands still waiting for a reply.
        commandsByKey = new HashMap<>();
        commandsById = new HashMap<>();
        this.egret = egret;
        egret.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                dispatch(message);
            }
        });
    }

    public void sendNotify(String notifyType, Map data) {
        HashMap map = new HashMap();
        map.put("notifyType", notifyType);
        map.put("data", data);
        // Goes out on Native_Notify with notifyType and data and no sender id, since it answers no
        // request.
        egret.callExternalInterface("Native_Notify", JsonUtils.mapToJson(map));
    }

    private interface MessageCallback {
        void onMessage(String msg);
    }
}
