package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not served by any registry here).
 * Only what the app calls.
 */
public class ShareSDK {

    public static void stopSDK() {
    }
}
