// Stand-in for the stats SDK (stats.sdk.core): records that it was started and with which context.
package stats.sdk.core;

import android.content.Context;

public class StatsSdk {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
