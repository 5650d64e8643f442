/*
 * Carries out ad click actions: opening a deeplink, opening a web page in an in-app view, or
 * downloading and installing an APK. The deeplink path falls back to the web-page path when the
 * link cannot be started. The download path keeps one task id in the static downloadId, cancels
 * the earlier task, and enqueues the file with the system DownloadManager. It then registers two
 * receivers: one starts the installer when that download finishes, the other launches the package
 * named by the next install broadcast. The callback hears start, download finished, installed and
 * launched in that order.
 */
package com.telnodex.zyagcommonapi;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

class ZYAGCommonApiClickHandler {
    static void handleActionClick(final Context context, ZYAGCommonApiActionDeeplink action) {
        try {
            Uri uri = Uri.parse(action.getDeeplink());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK,
            // which is also needed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as no app handling the link, sends the same action to the web-page
            // overload, which opens its page URL instead.
            handleActionClick(context, (ZYAGCommonApiActionOpenWebPage) action);
        }
    }

    static void handleActionClick(final Context context, ZYAGCommonApiActionOpenWebPage action) {
        try {
            String url = action.getPageUrl();
            if (TextUtils.isEmpty(url)){
                return;
            }
            if (url.startsWith("http") || !url.contains("http")) {
                if (url.startsWith("www")) {
                    url = "http://" + url;
                } else if (!url.startsWith("http") && (url.contains(".me") || url.contains(".com") || url.contains(".cn"))) {
                    url = "http://www." + url;
                } else if (!url.startsWith("http") && !url.contains("www")) {
                    url = "http://m5.baidu.com/s?from=124n&word=" + url;
                }
            } else {
                url = url.substring(url.indexOf("http"), url.length());
            }


            loadUrl(context, url, "详情");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //专用于下载的回调
    static void handleActionClick(final Context context, String title, ZYAGCommonApiActionDownload action, final ZYAGCommonApiDownloadCallback callback) {//参数二标题
        // Without a download URL nothing is queued and no callback fires.
        if (action.getDownloadUrl() == null) {
            return;
        }

        // Zero means no earlier task; otherwise the previous download is removed, so a new click
        // replaces it.
        if (downloadId != 0) {
            clearCurrentTask(context, downloadId);
        }


        String downloadSDPath =
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() +
                        "/zyag_download";

        // Every download is written to the same path, and a file left from before is deleted
        // first, so the installer reads the newest download.
        final String downSD = downloadSDPath + "/zy.apk";
        Uri localUri = Uri.parse("file://" + downSD);

        File oldApk = new File(downSD);
        if (oldApk.exists()) {
            boolean deleted = oldApk.delete();
            Log.d("ZYAG", deleted ? "成功删除文件" : "无文件可删除");
        }
        DownloadManager.Request localRequest = new DownloadManager.Request(
                Uri.parse(action.getDownloadUrl()));
        localRequest.setTitle(title);
        localRequest.setDestinationUri(localUri);
        localRequest.setMimeType("application/vnd.android.package-archive");
        localRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


        DownloadManager downloadManager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id is kept in the static field for cancelling on the next click, and in the final
        // local for the receiver, which must filter because ACTION_DOWNLOAD_COMPLETE is broadcast
        // for every finished download.
        final long id = downloadManager.enqueue(localRequest);
        downloadId = id;

        //注册广播，监听APK是否下载完成
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context receiverContext, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                try {
                    Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
                    // Success needs a row for this id with STATUS_SUCCESSFUL; a missing row or any
                    // other status unregisters the receiver and stops.
                    boolean success = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    cursor.close();
                    if (!success) {
                        Log.d("ZYAG", "Download failed");
                        context.unregisterReceiver(this);
                        return;
                    }
                    //开始安装
                    final File apkFile = new File(downSD);
                    Intent installIntent = new Intent();

                    Uri data;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//适配Android7.0问题
                        installIntent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                        installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        data = FileProvider.getUriForFile(context.getApplicationContext(),
                                context.getPackageName() + ".provider", apkFile);
                    } else {
                        installIntent.setAction(Intent.ACTION_VIEW);
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        data = Uri.fromFile(apkFile);
                    }
                    installIntent.setDataAndType(data,
                            "application/vnd.android.package-archive");
                    callback.onDownloadCompleted();
                    Log.d("ZYAG", "About to install new *.apk");
                    context.startActivity(installIntent);
                } catch (Exception e) {
                    Log.d("ZYAG", e.getMessage());
                }
                // Reached after a successful start and after an exception alike, so the receiver
                // handles only one completion.
                context.unregisterReceiver(this);
            }
        };
        callback.onDownloadStart();
        Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
        context.registerReceiver(receiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        //注册广播
        BroadcastReceiver installComplete = new BroadcastReceiver() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                callback.onInstalledCompleted();
                Log.d("ZYAG", "About to open new *.apk");
                //启动安装好的应用
                String packageName = intent.getData().getSchemeSpecificPart();
                openApk(receiverContext, packageName, callback);
                context.unregisterReceiver(this);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_FIRST_LAUNCH);
        intentFilter.addDataScheme("package");
        context.registerReceiver(installComplete, intentFilter);

    }

    /**
     * Id of the last enqueued download, shared by all calls; 0 until the first download.
     */
    static long downloadId;

    private static void clearCurrentTask(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            // IllegalArgumentException is caught and logged so the new download still goes ahead.
            downloadManager.remove(downloadId);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private static void openApk(Context context, String packageName, ZYAGCommonApiDownloadCallback callback) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package without a launcher activity gives a null intent; then nothing opens and
        // onRunCompleted is not called.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
        Log.d("ZYAG", "open new *.apk");
        callback.onRunCompleted();

    }

    private static void loadUrl(Context context, String url, String title) {
        WebViewUtil.loadUrl(context, url, title);
    }
}
