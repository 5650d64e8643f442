/*
 * Replies with the whole map from CacheStore.loadCache, resolving the waiting request under
 * command name plus sender id.
 */
package com.evrozo.game.spiderman.bridge.command;

import com.evrozo.game.spiderman.bridge.NativeComManager;
import com.evrozo.game.spiderman.util.CacheStore;

public  class ReloadCacheCommander extends AbstractCommander {

    @Override
    public void execute() {
        NativeComManager.getInstance().resolveCommand(AbstractCommander.CMD_RELOAD_CACHE + this.getSenderId(), CacheStore.loadCache());
    }
}
