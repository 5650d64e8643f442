/*
 * Receives a view's display reports, with the value passed as adZoneId, and its clicks with the
 * touch point.
 */
package com.telnodex.zyagcommonapi;

import android.graphics.Point;

interface ZYAGCommonApiViewDelegate {
    void onViewDisplay(ZYAGCommonApiView view, int adZoneId);

    void onViewClicked(ZYAGCommonApiView view, Point location);
}
