/*
 * Public entry point for interstitial ads. Builder stores a symbol and creates the implementation;
 * the caller then loads with a delegate and presents once loading succeeds. The delegate receives
 * the load result, clicks and closes.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;

public interface ZYAGCommonApiInterstitialLoader extends ZYAGCommonApiLoader {
    interface Delegate {
        void onLoadInterstitialFail(ZYAGCommonApiInterstitialLoader loader, String errMsg);

        void onLoadInterstitialSuccess(ZYAGCommonApiInterstitialLoader loader);

        void onClick(ZYAGCommonApiInterstitialLoader loader);

        void onClose(ZYAGCommonApiInterstitialLoader loader);
    }

    class Builder {
        private String _symbol;

        public ZYAGCommonApiInterstitialLoader build() {
            return new ZYAGCommonApiInterstitialLoaderImp(_symbol);
        }

        public Builder setSymbol(String symbol) {
            _symbol = symbol;
            return this;
        }
    }

    void loadInterstitial(Activity activity, Delegate delegate);

    void present(Activity activity);
}
