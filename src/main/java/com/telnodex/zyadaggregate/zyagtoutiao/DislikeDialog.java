/*
 * A dialog built in code that lists the ad's filter words, one padded text row per word in a
 * vertical layout. Tapping a row passes that word to the listener set through
 * setOnDislikeItemClick and then dismisses the dialog. Without a listener, a tap only dismisses
 * it.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.List;

/**
 * Custom dislike dialog: lists the ad's filter words; tapping one reports it and closes the dialog.
 */
public class DislikeDialog extends Dialog {

    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Activity context, List<FilterWord> filterWords) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; at density 3.0 that is 48 px on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        // An empty list gives a dialog with no rows.
        for (final FilterWord filterWord : filterWords) {
            TextView item = new TextView(context);
            item.setText(filterWord.getName());
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选中理由后回调并关闭
                    if (mOnDislikeItemClick != null) {
                        mOnDislikeItemClick.onItemClick(filterWord);
                    }
                    dismiss();
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        // Can be set after construction, since the click handlers read the field at tap time.
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
