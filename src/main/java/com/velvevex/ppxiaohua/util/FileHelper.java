/*
 * Resolves a picked image URI to a file path. A file URI returns its own path, and any other URI
 * is queried for the media DATA column. The result is null when the cursor is null or has no rows.
 */
package com.velvevex.ppxiaohua.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileHelper {

    /**
     * 取得所选图片的本地路径：file 地址直接取路径，content 地址从媒体库查询
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
