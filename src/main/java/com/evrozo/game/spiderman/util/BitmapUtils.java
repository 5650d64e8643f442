/*
 * Image helpers. One decodes Base64 image text, with or without a data-URL prefix, into a bitmap.
 * The other writes a bitmap as PNG to the public Pictures folder and asks the media scanner to
 * index it so it shows in the gallery.
 */
package com.evrozo.game.spiderman.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.evrozo.game.spiderman.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 解码 base64 图片，可带 "data:image/png;base64," 前缀
     */
    public static Bitmap decodeBase64(String base64) {
        // Keeps everything after the first comma; with no comma, indexOf gives -1 and substring(0)
        // keeps the whole string.
        String data = base64.substring(base64.indexOf(',') + 1);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // Returns null when the bytes are not a decodable image, which saveToGallery reports with
        // a toast.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 以 name.png 存进相册目录，并通知媒体库扫描
     */
    public static void saveToGallery(Bitmap bitmap, String name) {
        if (bitmap == null) {
            ToastUtils.showToast("图片数据无法解码");
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A file that already has this name is overwritten.
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast("保存图片失败");
            return;
        }
        // The scan broadcast is sent through MainActivity's instance.
        MainActivity.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
