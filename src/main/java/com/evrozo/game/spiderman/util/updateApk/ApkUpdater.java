/*
 * Downloads an APK into the app's external Downloads folder on a new thread, reports byte progress
 * on the UI thread, and opens the system installer through a FileProvider URI. download must be
 * called before install, because install uses the file it sets. The downloaded and installPending
 * flags, guarded by the instance lock, let install be called at any time: an early call is
 * remembered, and finished() runs install once the file is complete. A failed download is only
 * logged, so a pending install then never fires.
 */
package com.evrozo.game.spiderman.util.updateApk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并安装。下载在后台线程进行，进度在 UI 线程回报；
 * 下载完成前调用 install 时，下载完成后再安装。
 */
public class ApkUpdater {
    public interface DownloadProgressListener {
        /**
         * Both are byte counts; when the length is unknown, total equals the bytes received so
         * far.
         */
        void onProgress(int progress, int total);
    }

    private final Activity activity;
    private DownloadProgressListener progressListener;
    private File apkFile;
    /**
     * Read and written only under the instance lock, from install callers and the UI-thread
     * completion callback.
     */
    private boolean downloaded = false;
    private boolean installPending = false;

    public ApkUpdater(Activity activity) {
        this.activity = activity;
    }

    public void setProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
    }

    public void download(final String url, final String title, String apkName) {
        // The file is replaced if it already exists.
        apkFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
        Log.i("ApkUpdater", title + ": " + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // -1 when the server sends no Content-Length.
                    int total = connection.getContentLength();
                    int progress = 0;
                    try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(apkFile)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            progress += n;
                            // Posts one UI-thread callback per read of up to 8 KB; with no length,
                            // total falls back to bytes so far, for example 16384 of 16384.
                            report(progress, total > 0 ? total : progress);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    // Reached only after the copy loop and disconnect succeed; any exception skips
                    // it.
                    finished();
                } catch (Exception e) {
                    Log.e("ApkUpdater", "download failed", e);
                }
            }
        }).start();
    }

    public void install() {
        synchronized (this) {
            // While the file is incomplete, the request is only recorded; finished() calls install
            // again later.
            if (!downloaded) {
                installPending = true;
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared in the manifest.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK starts it in its own
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    private void report(final int progress, final int total) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onProgress(progress, total);
                }
            }
        });
    }

    private void finished() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean installNow;
                // Setting the flag and reading the pending request under one lock means an install
                // call cannot slip between them and be lost.
                synchronized (ApkUpdater.this) {
                    downloaded = true;
                    installNow = installPending;
                }
                if (installNow) {
                    // downloaded is now true, so this call goes on to launch the installer.
                    install();
                }
            }
        });
    }
}
