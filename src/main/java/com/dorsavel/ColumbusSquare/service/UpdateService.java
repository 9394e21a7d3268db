/*
 * Handles each start intent on the IntentService worker thread. It fetches the version XML named
 * by the XML_PATH extra, reads its version, name and url elements, and compares the version with
 * the installed versionCode. When the file's version is newer and a URL is present, it streams the
 * APK into a cache directory and opens the package installer; otherwise it reports that the app is
 * current. Toasts are posted to a main-looper Handler created in onCreate, because onHandleIntent
 * runs off the main thread. Any exception in this flow ends in a failure toast.
 */
package com.dorsavel.ColumbusSquare.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新服务（工作线程里执行，做完自己停止）。
 * 读取 "XML_PATH" 指向的版本文件：
 * <pre>
 * &lt;update&gt;
 *     &lt;version&gt;2&lt;/version&gt;          新版本的 versionCode
 *     &lt;name&gt;ColumbusSquare.apk&lt;/name&gt;  保存的文件名
 *     &lt;url&gt;http://.../ColumbusSquare.apk&lt;/url&gt;  APK 下载地址
 * &lt;/update&gt;
 * </pre>
 * 版本号大于已安装的 versionCode 就下载 APK 并打开安装界面，否则提示已是最新版本；出错时提示更新失败。
 */
public class UpdateService extends IntentService {

    private Handler handler;

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here, before any intent is handled, so toast can post from the worker thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A missing extra leaves xmlPath null, which makes the URL constructor throw and ends
            // in the failure toast.
            String xmlPath = intent.getStringExtra("XML_PATH");
            // Stays 0 if the file has no version element.
            int newVersion = 0;
            String name = null;
            String apkUrl = null;

            // 读取版本文件
            HttpURLConnection conn = (HttpURLConnection) new URL(xmlPath).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        if ("version".equals(parser.getName())) {
                            // nextText returns the element's text; a non-numeric version throws
                            // NumberFormatException, which is caught below, and if a tag repeats,
                            // the last value wins.
                            newVersion = Integer.parseInt(parser.nextText().trim());
                        } else if ("name".equals(parser.getName())) {
                            name = parser.nextText().trim();
                        } else if ("url".equals(parser.getName())) {
                            apkUrl = parser.nextText().trim();
                        }
                    }
                    // Moves past the END_TAG where nextText stopped and keeps scanning to the end
                    // of the document.
                    event = parser.next();
                }
            } finally {
                // Closed in finally so a parse error still releases the stream and the connection.
                in.close();
                conn.disconnect();
            }

            int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // Example: file version 3 against installed 2 starts a download; 2 against 2 shows the
            // up-to-date toast.
            if (newVersion > currentVersion && !TextUtils.isEmpty(apkUrl)) {
                toast("发现新版本，正在下载");
                // A missing name falls back to update.apk; FileOutputStream overwrites any
                // existing file of that name.
                File apk = download(apkUrl, TextUtils.isEmpty(name) ? "update.apk" : name);
                install(apk);
            } else {
                toast("当前已是最新版本");
            }
        } catch (Exception e) {
            e.printStackTrace();
            toast("更新失败");
        }
        // IntentService 处理完这个请求后自己 stopSelf
    }

    /**
     * 下载 APK 到外部缓存目录（没有时用内部缓存目录）
     */
    private File download(String apkUrl, String name) throws Exception {
        // getExternalCacheDir returns null when external storage is unavailable, hence the
        // internal fallback.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File apk = new File(dir, name);
        HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(30000);
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(apk);
        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
        return apk;
    }

    /**
     * 打开系统安装界面
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Required because the activity is started from a service rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void toast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
