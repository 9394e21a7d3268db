/*
 * Holds app-wide static values: the mutable fields statue and userId, integer request codes for
 * camera and photo-album results, and two camera image directory paths.
 */
package com.dorsavel.ColumbusSquare.utils;

public class Constant {

    public static int statue = 1;

    public static String userId;

    public static final int LOGIN = 0;


    public static final int REQUEST_CODE_CAMER = 1;// 调用相机拍照标识号
    public final static int SELECT_PIC_BY_PICK_PHOTO = 2; // 调用相册标识号

    public static final int WHICH_TYPE = 3;



    public static final String FILE_PATH_CAMER = "/mnt/sdcard/camera/";// 图片存放路径

    public static String FILE_PATH_CAMER_SRC = "/storage/emulated/0/camera/";// 图片存放路径2


}
