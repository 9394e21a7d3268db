package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (the JPush Android SDK is not served
 * by any registry here). No push service: only the members the app calls.
 */
public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            System.out.println("JPush stand-in: init");
        }
    }

    /** 设置别名: answers at once with success (0) */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
