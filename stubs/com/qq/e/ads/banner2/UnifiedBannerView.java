// Stand-in for the Tencent ad SDK (com.qq.e): a banner view; a load puts a placeholder ad with a "关闭" control into it.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.Placeholder;

public class UnifiedBannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;
    // 自动轮播间隔（秒），0 为不轮播
    private int refresh;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int refresh) {
        // The interval is only stored and the placeholder never rotates, unlike the real banner,
        // which reloads on it.
        this.refresh = refresh;
    }

    /** Answers on the main Looper: the placeholder goes into this view, then onADReceive and onADExposure. */
    public void loadAD() {
        Placeholder.answer(appId, posId, listener::onNoAD, new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(Placeholder.ad(getContext(), "Banner", 0xFF1565C0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                addView(Placeholder.close(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAllViews();
                        listener.onADClosed();
                    }
                }), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
