/*
 * Builds and shows a no-title dialog holding a date picker, a 24-hour time picker and two buttons,
 * at 90% of the screen width. The builder only stores button texts and listeners; show inflates
 * the layout and wires everything up. Pressing OK first writes the picked values into the static
 * date and time strings and then calls the caller's listener, so that listener can read them.
 * Neither button dismisses the dialog on its own; that is left to the listeners, which can use the
 * returned dialog.
 */
package com.dorsavel.ColumbusSquare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dorsavel.ColumbusSquare.R;

import java.util.Locale;

/**
 * 日期 + 时间选择框。
 * 点“确定”时先把选中的值写进静态的 date（yyyy-MM-dd）和 time（HH:mm），再调用调用方的监听。
 */
public class DataPickerDialog extends Dialog {

    /**
     * Shared results of the latest OK press; they keep the previous values until the next OK and
     * are null before the first one.
     */
    public static String date;
    public static String time;

    public DataPickerDialog(Context context) {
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

        /**
         * Setters must be called before show, since their values are read only here.
         */
        public DataPickerDialog show() {
            DataPickerDialog dialog = new DataPickerDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_data_picker, null);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dp_dialog_date);
            final TimePicker timePicker = (TimePicker) view.findViewById(R.id.tp_dialog_time);
            timePicker.setIs24HourView(true);
            Button btnOk = (Button) view.findViewById(R.id.btn_dialog_ok);
            Button btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
            btnOk.setText(okText);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getMonth is zero-based, hence the +1, so month index 0 is written as 01 and
                    // a day of 7 as 07; Locale.US keeps ASCII digits whatever the device locale.
                    date = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
                            datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                    // Hour 9 and minute 5 are written as 09:05, matching the 24-hour view set
                    // above.
                    time = String.format(Locale.US, "%02d:%02d", timePicker.getCurrentHour(),
                            timePicker.getCurrentMinute());
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                }
            });
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(cancelListener);
            dialog.setContentView(view);
            dialog.show();
            // Applied after show, once the window exists; a 1080-pixel-wide screen gives 972
            // pixels.
            dialog.getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
