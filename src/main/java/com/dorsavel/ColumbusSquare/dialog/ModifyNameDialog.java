/*
 * Shows a no-title name-entry dialog at 85% of the screen width, with button texts and listeners
 * supplied by the caller. show inflates a fresh layout and publishes its text field through the
 * static edt_name, so an OK listener can read the typed name from there. The buttons do not
 * dismiss the dialog themselves.
 */
package com.dorsavel.ColumbusSquare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dorsavel.ColumbusSquare.R;

/**
 * 修改姓名的输入框，个人中心从静态的 edt_name 读取输入
 */
public class ModifyNameDialog extends Dialog {

    /**
     * 当前对话框里的输入框，每次 show 时更新
     */
    public static EditText edt_name;

    public ModifyNameDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String okText, cancelText;
        private View.OnClickListener okListener, cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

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

        public ModifyNameDialog show() {
            ModifyNameDialog dialog = new ModifyNameDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_modify_name, null);
            // Overwritten on every show, so it refers to the most recently shown dialog's field
            // even if an earlier one is still open.
            edt_name = (EditText) view.findViewById(R.id.edt_name);
            Button btnOk = (Button) view.findViewById(R.id.btn_dialog_ok);
            Button btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
            btnOk.setText(okText);
            btnOk.setOnClickListener(okListener);
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(cancelListener);
            dialog.setContentView(view);
            dialog.show();
            // Applied after show; a 1080-pixel screen gives 918 pixels, truncated by the int cast.
            dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
