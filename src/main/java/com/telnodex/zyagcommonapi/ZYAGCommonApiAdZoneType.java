/*
 * Kinds of ad zone; the video loader requests with Video.
 */
package com.telnodex.zyagcommonapi;

enum ZYAGCommonApiAdZoneType {
    Banner,
    Interstitial,
    Video
}
