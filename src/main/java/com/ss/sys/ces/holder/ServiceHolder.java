package com.ss.sys.ces.holder;

import android.content.Context;

import com.ss.sys.ces.SdkConfig;

public class ServiceHolder {
    static private volatile Service crypto = null;

    static public Service get() {
        return crypto;
    }
    /**
     * Created lazily, once. The first caller's context and path decide the instance, and later
     * arguments are ignored. get() returns null until then.
     */
    static public Service get(Context context, String path) {
        if (crypto == null) {
            synchronized (ServiceHolder.class) {
                if (crypto == null) {
                    crypto = SdkConfig.createService(context, path);
                }
            }
        }
        return crypto;
    }
}
