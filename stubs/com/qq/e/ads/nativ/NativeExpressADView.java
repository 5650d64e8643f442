// Stand-in for the Tencent ad SDK (com.qq.e): one template ad, a frame holding the placeholder ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.Placeholder;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData data;
    private NativeExpressMediaListener mediaListener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener, final int index) {
        super(context);
        this.listener = listener;
        // 宽高不是正数时（-1 全宽、-2 自动高度）由容器决定
        float density = context.getResources().getDisplayMetrics().density;
        // Unlike the real SDK, where -2 sizes the height to the ad's content, -2 here fills the
        // container.
        setLayoutParams(new ViewGroup.LayoutParams(
                size.width > 0 ? (int) (size.width * density + 0.5f) : ViewGroup.LayoutParams.MATCH_PARENT,
                size.height > 0 ? (int) (size.height * density + 0.5f) : ViewGroup.LayoutParams.MATCH_PARENT));
        addView(Placeholder.ad(context, "NativeExpress", 0xFF2E7D32, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
            }
        }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        data = new AdData() {
            @Override
            public String getTitle() {
                return "广告 NativeExpress";
            }

            @Override
            public String getDesc() {
                return "占位广告 " + (index + 1);
            }

            @Override
            public int getAdPatternType() {
                return AdPatternType.NATIVE_IMAGE;
            }

            @Override
            public <T> T getProperty(Class<T> type) {
                return null;
            }
        };
    }

    public AdData getBoundData() {
        return data;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** Renders the template; the answer comes on the main Looper, and the ad counts as seen once rendered. */
    public void render() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                // Rendering always succeeds here, and exposure follows at once rather than when
                // the ad is actually on screen.
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        Placeholder.remove(this);
    }
}
