/*
 * Builds a no-title confirmation dialog with two buttons whose texts and click listeners come from
 * the builder. show inflates the layout, wires each button to its stored listener, shows the
 * dialog and then sets its width to 85% of the screen. The buttons do not close the dialog on
 * their own, so the listeners use the returned instance to dismiss it.
 */
package com.dorsavel.ColumbusSquare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dorsavel.ColumbusSquare.R;

/**
 * 退出登录确认框
 */
public class SureEixtDialog extends Dialog {

    public SureEixtDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String okText, cancelText;
        private View.OnClickListener okListener, cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each setter returns the builder so calls can be chained before show; calling it again
         * replaces the earlier text and listener.
         */
        public Builder setOkBtn(String text, View.OnClickListener listener) {
            this.okText = text;
            this.okListener = listener;
            return this;
        }

        public Builder setCancelBtn(String text, View.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        /**
         * 创建并显示对话框，返回它以便按钮里 dismiss
         */
        public SureEixtDialog show() {
            SureEixtDialog dialog = new SureEixtDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_sure_exit, null);
            Button btnOk = (Button) view.findViewById(R.id.btn_dialog_ok);
            Button btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
            btnOk.setText(okText);
            btnOk.setOnClickListener(okListener);
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(cancelListener);
            dialog.setContentView(view);
            dialog.show();
            // 宽度占屏幕的 85%
            dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
