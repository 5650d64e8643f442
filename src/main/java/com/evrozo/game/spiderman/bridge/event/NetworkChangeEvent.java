/*
 * Wraps a network type in a command whose execute sends it to the native bridge as a
 * NET_WORK_CHANGE notification carrying a single networkType entry.
 */
package com.evrozo.game.spiderman.bridge.event;

import com.evrozo.game.spiderman.bridge.NativeComManager;
import com.evrozo.game.spiderman.bridge.command.AbstractCommander;

import java.util.HashMap;

/** 网络变化事件 */
public class NetworkChangeEvent extends AbstractCommander {
    private String networkType;
    public NetworkChangeEvent(String networkType) {
        this.networkType = networkType;
    }

    @Override
    public void execute() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("networkType", networkType);
        NativeComManager.getInstance().sendNotify("NET_WORK_CHANGE", map);
    }
}
