/*
 * Lazily created, synchronized singleton that forwards info and debug messages to logcat under one
 * tag, but only while its public flag is true; the flag starts false.
 */
package com.dorsavel.ColumbusSquare.utils;

import android.util.Log;

/**
 * 应用日志，flag 打开时输出到 logcat
 */
public class Log4j {

    private static final String TAG = "ColumbusSquare";

    private static Log4j log;

    /**
     * 日志开关
     */
    public boolean flag = false;

    private Log4j() {
    }

    public static synchronized Log4j Log() {
        if (log == null) {
            log = new Log4j();
        }
        return log;
    }

    public void i(String msg) {
        if (flag) {
            Log.i(TAG, msg);
        }
    }

    public void d(String msg) {
        if (flag) {
            Log.d(TAG, msg);
        }
    }
}
