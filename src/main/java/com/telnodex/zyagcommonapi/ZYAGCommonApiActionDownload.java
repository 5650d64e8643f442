/*
 * Download action: a download name, download URL and landing page, plus a callback for each
 * download stage.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiActionDownload extends ZYAGCommonApiAction {
    ZYAGCommonApiDownloadCallback getCallback();

    String getDownloadName();     // 下载标题

    String getDownloadUrl();      // 下载地址

    String getPageUrl();          // 落地页地址
}
