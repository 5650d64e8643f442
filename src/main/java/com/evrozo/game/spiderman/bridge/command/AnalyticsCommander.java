/*
 * Reports a custom analytics event built from the message's eventId and optional eventDataMap;
 * without an eventId nothing is sent.
 */
package com.evrozo.game.spiderman.bridge.command;

import com.evrozo.game.spiderman.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public  class AnalyticsCommander extends AbstractCommander {
    @Override
    public void execute() {
        Map data = this.getData();
        if (data == null || data.size() == 0) return;
        String eventId = null;
        Map eventDataMap = null;

        if (data.containsKey("eventId") && data.get("eventId") != null) {
            eventId = data.get("eventId").toString();
            // An absent eventDataMap passes null as the event data.
            eventDataMap = (Map) data.get("eventDataMap");
        }

        if (eventId != null) { // eventId不为空就上报
            MobclickAgent.onEventObject(MainActivity.getInstance(), eventId, eventDataMap);
        }
    }
}
