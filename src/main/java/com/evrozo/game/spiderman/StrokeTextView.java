/*
 * TextView that draws an outline behind its text. onDraw paints the cached string eight times at
 * offsets of strokeWidth in the black_overlay color, then lets TextView draw the normal text over
 * it. initPaint takes the current text size, so it runs at construction and again in
 * setLayoutParams. setText keeps a String copy for onDraw.
 */
package com.evrozo.game.spiderman;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gznzhy.zzcr.R;

public class StrokeTextView extends TextView {
    /**
     * Outline drawing and the extra measured width apply only for values 1 to 3.
     */
    private int strokeWidth = 3;// 描边宽度
    private String text;
    private Paint paint;// 画笔
    private float textHeight;// 所占字符高度
    private float baseline;// 字符Y值

    /**
     * 构造函数
     */
    public StrokeTextView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * 构造函数
     */
    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 构造函数
     */
    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * 初始化画笔参数
     */
    public void initPaint() {
        paint = new Paint();// 初始化画笔
        paint.setAntiAlias(true);// 设置抗锯齿
        // The size is read whenever initPaint runs; re-running it in setLayoutParams picks up a
        // setTextSize made after construction.
        paint.setTextSize(this.getTextSize());// 设置字体大小
        paint.setColor(getResources().getColor(R.color.black_overlay));// 设置字体颜色
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();// 获取该画笔样式下文字的参数
        baseline = fontMetrics.bottom;// 获取Y轴下方距离，用作计算字体Y值
        textHeight = fontMetrics.bottom - fontMetrics.top;// 获取文本所占像素高度
    }

    /**
     * 重写绘制函数
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if ((strokeWidth) > 0 && (strokeWidth) < 4) {// 描边宽度大于0 且 小于4则进行描边
            // y equals paddingTop minus the font's top metric: with top -20 and bottom 5,
            // textHeight is 25 and baseline is 5, so y is paddingTop + 20.
            float y = this.getPaddingTop() + textHeight - baseline;// 这里-baseline是因为文字Y轴基线在最下方，所以要减去一个高度，但是字体体积在Y轴下方，还需将计算出来的值重新定位至字体体积的上边沿
            // The eight calls cover every combination of -strokeWidth, 0 and +strokeWidth on both
            // axes except the centre, around x 0.
            canvas.drawText(text, 0, y - (strokeWidth), paint);
            canvas.drawText(text, 0, y + (strokeWidth), paint);
            canvas.drawText(text, 0 + (strokeWidth), y, paint);
            canvas.drawText(text, 0 + (strokeWidth), y + (strokeWidth), paint);
            canvas.drawText(text, 0 + (strokeWidth), y - (strokeWidth), paint);
            canvas.drawText(text, 0 - (strokeWidth), y, paint);
            canvas.drawText(text, 0 - (strokeWidth), y + (strokeWidth), paint);
            canvas.drawText(text, 0 - (strokeWidth), y - (strokeWidth), paint);
        }

        super.onDraw(canvas);// 重新绘制字原字体
    }

    /**
     * 重写测量函数
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if ((strokeWidth) > 0 && (strokeWidth) < 4) {// 根据描边宽度调整整体控件大小
            // Only the width grows by strokeWidth; the height is kept.
            this.setMeasuredDimension(getMeasuredWidth() + strokeWidth, getMeasuredHeight());
        }
    }

    /**
     * 设置布局参数后重新初始化画笔
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        initPaint();
    }

    /**
     * 重写文本设置函数，获取文本内容
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        this.text = text.toString();
        invalidate();
    }
}
