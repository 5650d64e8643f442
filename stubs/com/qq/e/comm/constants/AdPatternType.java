// Stand-in for the Tencent ad SDK (com.qq.e): the kinds of creative a native ad can hold.
package com.qq.e.comm.constants;

public class AdPatternType {
    // 图片广告（占位广告都是这一种）
    public static final int NATIVE_IMAGE = 1;
    // 视频广告
    public static final int NATIVE_VIDEO = 2;
}
