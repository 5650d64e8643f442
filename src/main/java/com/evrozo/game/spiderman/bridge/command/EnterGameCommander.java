/*
 * Answers the enter-game request at once with an empty map, resolving it under the command name
 * plus sender id.
 */
package com.evrozo.game.spiderman.bridge.command;

import com.evrozo.game.spiderman.bridge.NativeComManager;

import java.util.HashMap;

public  class EnterGameCommander extends AbstractCommander {

    @Override
    public void execute() {

        HashMap map = new HashMap();
        NativeComManager.getInstance().resolveCommand(AbstractCommander.CMD_REQUEST_ENTER_GAME + this.getSenderId(),map);

    }
}
