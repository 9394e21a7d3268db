/*
 * Singleton image cache for Volley's ImageLoader. It keeps bitmaps in an LruCache and also writes
 * each stored bitmap to a file named after the last segment of its url. getSDCardBitmap reads
 * those files back, scaled down toward screen size, and hands the bitmap to a callback. The memory
 * limit and each bitmap's weight are both counted in kilobytes.
 */
package com.dorsavel.ColumbusSquare.volley;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.dorsavel.ColumbusSquare.app.InitApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存：内存用 LruCache，下载过的图片另存到 VolleyFileManager.getBitmapDirectory()，
 * 文件名取 url 最后一个 "/" 之后的部分（与 WebViewManager 相同）
 */
public class BitmapCache implements ImageLoader.ImageCache {

    /**
     * 本地图片读取成功后的回调
     */
    public interface CallBackSDcardImg {
        void setImgToView(Bitmap bitmap, ImageView imgView);
    }

    private static BitmapCache bitmapCache;

    private LruCache<String, Bitmap> lruCache;

    private BitmapCache() {
        // 最大内存的 1/8，单位 KB
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        // Sizes are in KB to match the limit: with 256 MB of max memory, the cache holds 32768 KB
        // of bitmaps.
        lruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized so that only one instance, and so one LruCache, is ever created.
     */
    public static synchronized BitmapCache getInstern() {
        if (bitmapCache == null) {
            bitmapCache = new BitmapCache();
        }
        return bitmapCache;
    }

    @Override
    public Bitmap getBitmap(String key) {
        return lruCache.get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        // Stores the bitmap in memory first, then on disk under the url left once the ImageLoader
        // prefix is stripped; for example, #W100#H100#S7/img/a.jpg becomes /img/a.jpg and is saved
        // as a.jpg.
        lruCache.put(key, bitmap);
        // ImageLoader 的 key 是 "#W宽#H高#S缩放方式" + url
        saveToSDCard(key.replaceFirst("^#W-?\\d+#H-?\\d+(#S\\d+)?", ""), bitmap);
    }

    /**
     * 本地有这张图时交给 callBack 并返回 true，没有返回 false
     */
    public boolean getSDCardBitmap(String url, ImageView imageView, CallBackSDcardImg callBack) {
        File file = getFile(url);
        // An empty file counts as missing.
        if (file == null || !file.exists() || file.length() == 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, so inSampleSize can be chosen before any
        // pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            // A file that cannot be decoded is reported as missing.
            return false;
        }
        // The callback must be non-null; it receives the bitmap on the calling thread.
        callBack.setImgToView(bitmap, imageView);
        return true;
    }

    /**
     * 按屏幕大小缩小，避免大图占满内存
     */
    private int sampleSize(int width, int height) {
        int sample = 1;
        int maxW = InitApplication.screenWidth;
        int maxH = InitApplication.screenHeight;
        // While the screen size is unknown, no scaling is done.
        if (maxW <= 0 || maxH <= 0) {
            return sample;
        }
        // Doubles the factor while halving again still keeps both sides at least screen size:
        // 4320x7680 on a 1080x1920 screen gives 4, since a factor of 8 would make the width 540.
        while (width / (sample * 2) >= maxW && height / (sample * 2) >= maxH) {
            sample *= 2;
        }
        return sample;
    }

    private File getFile(String url) {
        if (url == null || url.lastIndexOf("/") < 0) {
            return null;
        }
        // A url ending in / yields an empty name and no file.
        String name = url.substring(url.lastIndexOf("/") + 1);
        if (name.length() == 0) {
            return null;
        }
        return new File(VolleyFileManager.getBitmapDirectory(), name);
    }

    private void saveToSDCard(String url, Bitmap bitmap) {
        File file = getFile(url);
        // An existing non-empty file is kept, so the first saved copy of a name wins.
        if (file == null || (file.exists() && file.length() > 0)) {
            return;
        }
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names ending in .png, in any case, are written as PNG; all others are written as JPEG at
        // quality 90.
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write removes the partial file, so it is not read later as an image.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
