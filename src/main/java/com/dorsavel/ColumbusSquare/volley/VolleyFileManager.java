/*
 * Holds the application context and names the two directories used with Volley: the image
 * directory on external storage and the request cache under the app's cache directory.
 */
package com.dorsavel.ColumbusSquare.volley;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * volley 用到的目录
 */
public class VolleyFileManager {

    private static Context context;

    /**
     * 在 VolleyManager.init 中调用
     */
    public static void init(Context c) {
        // Keeps the application context, so no activity passed in is held.
        context = c.getApplicationContext();
    }

    /**
     * 图片保存目录：外部存储下的 /test/，WebViewManager 也下载到这里
     */
    public static String getBitmapDirectory() {
        return Environment.getExternalStorageDirectory() + "/test/";
    }

    /**
     * 请求缓存目录（应用的 cache 目录）
     */
    static File getCacheDirectory() {
        // Needs init to have run first, since context is null until then.
        return new File(context.getCacheDir(), "volley");
    }
}
