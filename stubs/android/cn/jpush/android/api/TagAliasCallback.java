package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for JPush's cn.jpush.android.api.TagAliasCallback (the JPush Android SDK is not
 * served by any registry here). Only what the app calls.
 */
public interface TagAliasCallback {

    /** code 0 means success */
    void gotResult(int code, String alias, Set<String> tags);
}
