// Stand-in for the Tencent ad SDK (com.qq.e): the size asked for a template ad, in dp; -1 full width, -2 automatic height.
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
