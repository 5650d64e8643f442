/*
 * State shared by the banner and video loaders: loaded, ready, symbol, unload.
 */
package com.telnodex.zyagcommonapi;

public interface ZYAGCommonApiLoader {
    boolean getHasLoaded();

    boolean getIsReady();

    String getSymbol();

    void unload();
}
