/*
 * Application class that runs the base class's onCreate first and then has the getGdt platform
 * initialize with this application.
 */
package com.evrozo.game.spiderman;

import com.evrozo.game.spiderman.platform.PlatformRegistry;
import com.yayawan.impl.YYApplication;

public class GameApplication extends YYApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        PlatformRegistry.getGdt().initApplication(this);
    }
}
