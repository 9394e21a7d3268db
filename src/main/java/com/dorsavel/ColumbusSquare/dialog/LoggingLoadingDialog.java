/*
 * Creates a no-title dialog that shows the loading layout on a transparent window background and
 * cannot be closed by touching outside it.
 */
package com.dorsavel.ColumbusSquare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.dorsavel.ColumbusSquare.R;

/**
 * 加载中对话框：一个转圈和“加载中...”，点外面不会关闭
 */
public class LoggingLoadingDialog extends Dialog {

    public LoggingLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }
}
