// Stand-in for the Tencent ad SDK (com.qq.e): what a native ad is bound to (title, description, kind).
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();

    String getDesc();

    /** One of AdPatternType. */
    int getAdPatternType();

    /** An extra part of the ad, such as its VideoPlayer; null when the ad has none. */
    <T> T getProperty(Class<T> type);

    interface VideoPlayer {
        int getVideoState();

        int getDuration();

        int getCurrentPosition();
    }
}
