/*
 * On first use, creates and starts a shared Volley queue with a disk cache in VolleyFileManager's
 * cache directory and a HurlStack network.
 */
package com.dorsavel.ColumbusSquare.volley;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

/**
 * 带磁盘缓存的请求队列，VolleyFileManager.init 之后使用
 */
public class VolleyRequestQueue {

    private static RequestQueue cacheQueue;

    public static synchronized RequestQueue getCacheQueue() {
        if (cacheQueue == null) {
            // The first call needs VolleyFileManager.init already done, because the cache
            // directory is read here.
            cacheQueue = new RequestQueue(new DiskBasedCache(VolleyFileManager.getCacheDirectory()),
                    new BasicNetwork(new HurlStack()));
            cacheQueue.start();
        }
        return cacheQueue;
    }
}
