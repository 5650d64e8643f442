/*
 * Logs a fixed debug message under the ZYAGTencentTest tag.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.util.Log;

public class ZYAGTencentTest {

    public void test() {
        Log.d("ZYAGTencentTest", "测试成功");
    }
}
