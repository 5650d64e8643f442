/*
 * Text-only creative; only the banner view supports it, and the interstitial builder returns null.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiResourceText extends ZYAGCommonApiResource {
    String getTitle();            // 标题

    String getSubTitle();         // 副标题

    String getText();             // 正文
}
