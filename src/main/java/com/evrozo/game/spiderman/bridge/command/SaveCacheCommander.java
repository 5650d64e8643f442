/*
 * Hands the message's data map to CacheStore.saveCache; empty or missing data is ignored, and no
 * reply is sent.
 */
package com.evrozo.game.spiderman.bridge.command;

import com.evrozo.game.spiderman.util.CacheStore;

import java.util.Map;

public  class SaveCacheCommander extends AbstractCommander {


    @Override
    public void execute() {
        Map data = this.getData();
        if (data == null || data.size() == 0) return;
        CacheStore.saveCache(data);
    }
}
