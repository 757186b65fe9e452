/*
 * Static helpers used from activities: checking whether a package is installed, copying text to
 * the clipboard with a toast, and opening the image viewer. scanImage splits the comma-separated
 * big-image list and picks the shown entry by index. A gif address goes to ImageGifActivity alone.
 * Any other image goes to ImageActivity with the whole array and the index. Both routes also carry
 * the name, content id and content type as extras.
 */
package com.velvevex.ppxiaohua.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velvevex.ppxiaohua.ImageActivity;
import com.velvevex.ppxiaohua.ImageGifActivity;

public class UiHelper {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // An unknown package makes getPackageInfo throw NameNotFoundException, which becomes
            // false; flags 0 asks for no extra package data.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 复制文字到剪贴板并提示 tip
     */
    public static void copyText(Context context, String text, String tip) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastHelper.show(context, tip);
    }

    /**
     * 查看大图：bigImageUrl 为逗号分隔的地址，imageIndex 为当前一张；gif 用 ImageGifActivity 打开。
     * oid、value 为内容的 id 和类型，用于更新分享数。
     */
    public static void scanImage(Activity activity, String bigImageUrl, String bigImageName, String bigWidth,
                                 String bigHeight, String smallImageUrl, String smallImageName, String smallWidth,
                                 String imageIndex, String oid, String value) {
        String[] urls = bigImageUrl.split(",");
        // An empty or null index means the first image; a non-numeric string throws
        // NumberFormatException, and an index past the list throws when urls is read.
        int index = TextUtils.isEmpty(imageIndex) ? 0 : Integer.parseInt(imageIndex);
        Intent intent;
        // The test ignores case, so "a.jpg,b.GIF" with imageIndex "1" opens ImageGifActivity with
        // "b.GIF".
        if (urls[index].toLowerCase().endsWith(".gif")) {
            intent = new Intent(activity, ImageGifActivity.class);
            // The gif viewer gets a single String under this key, while the other branch puts a
            // String array under the same key.
            intent.putExtra("EXTRA_IMAGE_URLS", urls[index]);
        } else {
            intent = new Intent(activity, ImageActivity.class);
            intent.putExtra("EXTRA_IMAGE_URLS", urls);
            intent.putExtra("EXTRA_IMAGE_INDEX", index);
        }
        intent.putExtra("EXTRA_TEXT", bigImageName);
        intent.putExtra("EXTRA_INFOID", oid);
        intent.putExtra("EXTRA_INFOTYPE", value);
        activity.startActivity(intent);
    }
}
