/*
 * Encodes a bitmap for upload, first as JPEG at quality 80 and then as single-line Base64 text; a
 * null bitmap returns null.
 */
package com.dorsavel.ColumbusSquare.custom;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 上传图片前的编码工具
 */
public class UploadIamge {

    /**
     * 图片压缩成 JPEG（质量 80）后转成 Base64 文本（不换行）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
