// Stand-in for the Umeng analytics SDK (com.umeng): records the sessions and events it is told of.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode {
        AUTO, MANUAL
    }

    /** Every call, in order: "onResume", "onPause", or "event:" plus the event id. */
    public static final List<String> calls = new ArrayList<>();
    /** The data of each event, in order. */
    public static final List<Map<String, Object>> eventData = new ArrayList<>();
    public static PageMode pageMode;

    /**
     * Only kept in memory here; Umeng's SDK uploads it.
     */
    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        calls.add("event:" + eventId);
        eventData.add(map);
    }

    public static void onResume(Context context) {
        calls.add("onResume");
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
