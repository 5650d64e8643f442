/*
 * Holds one zone's settings: its type, its name, whether defaults are used, and the per-platform
 * configs that ZYAGAdZone filters and sorts.
 */
package com.telnodex.zyadaggregate;

import java.util.ArrayList;

import org.json.JSONObject;

public class ZYAGAdZoneConfig {
    public boolean useDefaultConfigs;
    public ArrayList<ZYAGAdPlatformConfig> platformConfigs;
    public ZYAdAggregate.ZoneType zoneType;
    public String zoneName;

    public void decode(JSONObject json) {

    }

    public void encode(JSONObject json) {

    }

    /**
     * zoneType and platformConfigs are read without null checks. Platforms the aggregate does not
     * know by id are left out of the text; each one listed is headed by its zone name and
     * analytics name.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("zoneType = %d\n", zoneType.getValue()));
        builder.append(String.format("useDefaultConfigs = %b\n", useDefaultConfigs));
        for (ZYAGAdPlatformConfig platformConfig: platformConfigs) {
            ZYAGAdPlatform platformInstance = ZYAdAggregate.instance().getPlatformById(platformConfig.platformId);

            if (platformInstance == null) {
                continue;
            }

            String platformName = platformInstance.analyticsName();

            builder.append(String.format("\n%s-%s: \n", platformConfig.zoneName, platformName));
            builder.append(platformConfig.toString());
        }
        return builder.toString();
    }
}
