/*
 * Creative with an image URL plus title, subtitle and body; the banner view leaves out the body.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiResourceImageAndText extends ZYAGCommonApiResource {
    String getImageUrl();         // 图片地址

    String getTitle();            // 标题

    String getSubTitle();         // 副标题

    String getText();             // 正文
}
