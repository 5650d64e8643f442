package com.ss.sys.ces.holder;

import android.content.Context;

/**
 * The single service ServiceHolder hands out, made from the first caller's context and path.
 */
public class Service {
    /**
     * Both fields are final, so context and path never change after construction.
     */
    public final Context context;
    public final String path;

    public Service(Context context, String path) {
        this.context = context;
        this.path = path;
    }
}
