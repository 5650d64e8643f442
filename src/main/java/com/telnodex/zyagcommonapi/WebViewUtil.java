/*
 * Builds the page view in code: a padded, centered title row above a WebView that takes all
 * remaining height, shown in a full-screen dialog with no title bar.
 */
package com.telnodex.zyagcommonapi;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Opens a landing page in a full-screen dialog with the title above the page; back closes it.
 */
class WebViewUtil {
    static void loadUrl(Context context, String url, String title) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels.
        int padding = ZYAGCommonApiUtils.dip2px(context, 12);
        titleView.setPadding(padding, padding, padding, padding);
        layout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        WebView webView = new WebView(context);
        // JavaScript is turned on for the landing page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());  // 页面里的跳转留在这里打开
        webView.loadUrl(url);
        // Height 0 with weight 1 makes the WebView fill the space left under the title.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // No reference to the dialog is kept or returned, so callers cannot close it themselves.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.setContentView(layout);
        dialog.show();
    }
}
