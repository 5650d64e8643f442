/*
 * Keeps one process-wide Service behind a volatile field and double-checked locking, so concurrent
 * first callers build it only once. The no-argument get() returns null until get(context, path)
 * has created it, and later arguments are ignored.
 */
package com.ss.sys.ces.holder;

import android.content.Context;

import com.ss.sys.ces.SdkConfig;

public class ServiceHolder {
    static private volatile Service service = null;

    static public Service get() {
        return service;
    }
    static public Service get(Context context, String path) {
        if (service == null) {
            synchronized (ServiceHolder.class) {
                if (service == null) {
                    service = SdkConfig.createService(context, path);
                }
            }
        }
        return service;
    }
}
