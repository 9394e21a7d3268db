/*
 * Shows one toast at a time, cancelling the previous one first. The two system duration codes pass
 * straight through; any other value is taken as milliseconds, shown as a long toast and cancelled
 * after that delay by a main-looper Handler.
 */
package com.dorsavel.ColumbusSquare.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 显示指定时长的 Toast
 */
public class CustomToast {

    private static Toast toast;
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param duration 毫秒；传 Toast.LENGTH_SHORT / LENGTH_LONG (0 / 1) 时按系统时长
     * @param type     样式类型，目前各类型显示相同
     */
    public static void showToast(Context context, String text, int duration, int type) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Example: 0 or 1 use the system lengths, while 1500 shows a long toast that is cancelled
        // after 1.5 seconds.
        if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
            toast.show();
            return;
        }
        final Toast current = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
        toast = current;
        current.show();
        // 到时间后关闭
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cancels the toast captured here rather than the static one, so an older timer
                // does not close a newer toast.
                current.cancel();
            }
        }, duration);
    }
}
