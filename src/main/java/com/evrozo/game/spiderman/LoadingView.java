/*
 * A full-screen image view showing the loading background, center-cropped so it fills without
 * distortion.
 */
package com.evrozo.game.spiderman;

import android.content.Context;
import android.widget.ImageView;

import com.gznzhy.zzcr.R;

/**
 * 全屏的加载背景图，启动画面里和 logo 一起渐入
 */
public class LoadingView extends ImageView {
    public LoadingView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setImageResource(R.drawable.loadingbg);
    }
}
