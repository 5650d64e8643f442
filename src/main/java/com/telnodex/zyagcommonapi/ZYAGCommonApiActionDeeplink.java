/*
 * Deeplink action that also carries a page URL, since it extends the web-page action.
 */
package com.telnodex.zyagcommonapi;

// 打不开 deeplink 时退回到落地页，所以它也是一个打开网页的动作
interface ZYAGCommonApiActionDeeplink extends ZYAGCommonApiActionOpenWebPage {
    String getBackupPageUrl();

    String getDeeplink();
}
