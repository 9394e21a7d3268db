/*
 * Starts or closes activities and pairs each start or finish with a transition animation via
 * overridePendingTransition. The variants differ in whether a Bundle is attached as extras,
 * whether the caller supplies the animations, and whether the current Activity is finished
 * afterwards. Every method casts the context to Activity, so it must be an Activity instance or
 * the cast throws ClassCastException.
 */
package com.dorsavel.ColumbusSquare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorsavel.ColumbusSquare.R;

public class SkipToView {
    /**
     * Uses the in_from_right and out_to_none animation resources; overridePendingTransition has to
     * come right after startActivity to affect this transition.
     */
    public static <T> void skipToActivity(Context ctx, Class<T> classname) {
        Intent intent = new Intent(ctx, classname);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);// 动画效果
    }

    // 可添加动画效果
    public static <T> void skipToActivityWithAnim(Context ctx, Class<T> classname, int anima, int animb) {
        Intent intent = new Intent(ctx, classname);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(anima, animb);// 动画效果
    }

    // 可添加动画效果
    public static <T> void skipToActivityWithAnimAndBundle(Context ctx, Class<T> classname, int anima, int animb,
                                                           Bundle bundle) {
        Intent intent = new Intent(ctx, classname);
        // putExtras copies the bundle's entries into the intent, so the started Activity reads
        // them from its own intent extras.
        intent.putExtras(bundle);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(anima, animb);// 动画效果
    }

    public static <T> void skipToActivityWithBundle(Context ctx, Class<T> classname, Bundle bundle) {
        Intent intent = new Intent(ctx, classname);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);// 动画效果
    }

    public static <T> void skipToActivityFinish(Context ctx, Class<T> classname) {
        Intent intent = new Intent(ctx, classname);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_none);// 动画效果
        ((Activity) ctx).finish();
    }

    /**
     * Same as skipToActivityFinish but with the platform fade_in and fade_out animations; finish
     * runs after the start, so the current Activity leaves the back stack once the new one is
     * launched.
     */
    public static <T> void skipToActivityFinishFirst(Context ctx, Class<T> classname) {
        Intent intent = new Intent(ctx, classname);
        ctx.startActivity(intent);
        ((Activity) ctx).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        ((Activity) ctx).finish();
    }

    // 关闭当前Activity并播放退出动画
    public static void blackToActivity(Context context) {
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.out_to_none, R.anim.out_to_right);
    }

}
