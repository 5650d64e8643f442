// Stand-in for the Kgame channel SDK (com.yayawan): the Application base the SDK asks the game to extend.
package com.yayawan.impl;

import android.app.Application;

public class YYApplication extends Application {
}
