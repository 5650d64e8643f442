/*
 * Public video ad API: the nested Builder builds a ZYAGCommonApiVideoLoaderImp with the given
 * symbol; loadVideo fetches the ad and tells the Delegate of success or failure, playVideo then
 * shows it, and the Delegate also hears clicks, skip and close.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;

public interface ZYAGCommonApiVideoLoader extends ZYAGCommonApiLoader {
    interface Delegate {
        void onLoadVideoFail(ZYAGCommonApiVideoLoader loader, String errMsg);

        void onLoadVideoSuccess(ZYAGCommonApiVideoLoader loader);

        void onClick(ZYAGCommonApiVideoLoader loader);

        void onSkip(ZYAGCommonApiVideoLoader loader);

        void onClose(ZYAGCommonApiVideoLoader loader);
    }

    class Builder {
        private String _symbol;

        public ZYAGCommonApiVideoLoader build() {
            return new ZYAGCommonApiVideoLoaderImp(_symbol);
        }

        public Builder setSymbol(String symbol) {
            _symbol = symbol;
            return this;
        }
    }

    void loadVideo(Activity activity, Delegate delegate);

    void playVideo(Activity activity);
}
