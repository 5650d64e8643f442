// Stand-in for the Tencent ad SDK (com.qq.e): a reward video; showAD() plays a full-screen placeholder ad for 5 s, closed by "关闭".
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.Placeholder;

public class RewardVideoAD {
    // 视频播放时长（毫秒）
    private static final long PLAY_MILLIS = 5000;
    // 加载后的有效期：30 分钟
    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final Activity activity;
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;
    private FrameLayout overlay;

    public RewardVideoAD(Activity activity, String appId, String posId, RewardVideoADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /** Answers on the main Looper with onADLoad and onVideoCached, or onError when an id is empty. */
    public void loadAD() {
        Placeholder.answer(appId, posId, listener::onError, new Runnable() {
            @Override
            public void run() {
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** In SystemClock.elapsedRealtime() time. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /** Plays the video: onADShow and onADExpose now, onVideoComplete and onReward after 5 s; "关闭" closes it at any time. */
    public void showAD() {
        shown = true;
        overlay = Placeholder.overlay(activity, Placeholder.ad(activity, "RewardVideo", 0xFFC62828, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        }), Placeholder.close(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提前关闭则不再发奖励
                handler.removeCallbacksAndMessages(null);
                Placeholder.remove(overlay);
                listener.onADClose();
            }
        }));
        listener.onADShow();
        listener.onADExpose();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onReward();
            }
        }, PLAY_MILLIS);
    }
}
