/*
 * Shows the ad banner when state is show and calls hide on the ad platform for any other state
 * value; a message without state does nothing.
 */
package com.evrozo.game.spiderman.bridge.command;

import com.evrozo.game.spiderman.platform.PlatformRegistry;

import java.util.Map;

public class ShowBannerCommander extends AbstractCommander {
    @Override
    public void execute() {
        Map data = this.getData();
        if (data == null || data.size() == 0) return;
        if (data.containsKey("state")) {
            String state = data.get("state").toString();
            if (state.equals("show")) {
                PlatformRegistry.getAdPlatform().showBanner();
            } else {
                PlatformRegistry.getAdPlatform().hide();
            }
        }
    }
}
