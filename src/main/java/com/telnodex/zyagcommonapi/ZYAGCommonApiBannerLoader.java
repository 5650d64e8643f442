/*
 * Public banner ad API: the nested Builder builds a ZYAGCommonApiBannerLoaderImp with the symbol
 * it was given, and loadBanner takes an activity, a size and a Delegate that hears of load success
 * or failure, clicks and close.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

public interface ZYAGCommonApiBannerLoader extends ZYAGCommonApiLoader {
    interface Delegate {
        void onLoadBannerFail(ZYAGCommonApiBannerLoader loader, String errMsg);

        void onLoadBannerSuccess(ZYAGCommonApiBannerLoader loader);

        void onClick(ZYAGCommonApiBannerLoader loader);

        void onClose(ZYAGCommonApiBannerLoader loader);
    }

    class Builder {
        private String _symbol;

        public ZYAGCommonApiBannerLoader build() {
            return new ZYAGCommonApiBannerLoaderImp(_symbol);
        }

        public Builder setSymbol(String symbol) {
            _symbol = symbol;
            return this;
        }
    }

    View getBannerView();

    void loadBanner(Activity activity, Point size, Delegate delegate);
}
