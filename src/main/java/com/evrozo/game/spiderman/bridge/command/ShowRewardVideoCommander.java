package com.evrozo.game.spiderman.bridge.command;

import com.evrozo.game.spiderman.platform.PlatformRegistry;

/**
 * Passes this command to the ad platform's show, which receives its sender id and data.
 */
public class ShowRewardVideoCommander extends AbstractCommander {

    @Override
    public void execute() {
        PlatformRegistry.getAdPlatform().show(this);
    }
}
