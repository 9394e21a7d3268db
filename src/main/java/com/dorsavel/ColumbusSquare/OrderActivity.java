/*
 * Collects an order for one project and submits it. onCreate hides the title bar, and initView
 * reads the "project_id" extra and finds the form views. initListener wires a date picker for the
 * time field and the submit button. Submit copies the four inputs into fields and refuses to send
 * if any is empty. commitOrder then posts them with the project and InitApplication.userId, and
 * finishes on code "200".
 */
package com.dorsavel.ColumbusSquare;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.dialog.DataPickerDialog;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderActivity extends Activity {

    //订单输入
    private LinearLayout ll_order;
    private EditText
            edit_custom_logo, //logo
            edit_custom_name, //姓名
            edit_custom_tel;//电话
    private TextView edit_custom_time;//时间
    private Button btn_custom_commit;//提交订单

    //时间选择器
    private DataPickerDialog dataPickerDialog;

    //输入的数据
    private int projectId;
    /**
     * These are refreshed from the inputs on every submit tap and read by commitOrder, so
     * commitOrder depends on that tap having run first.
     */
    private String logo, name, tel, time;

    /**
     * The cast requires ll_order's parent to be a RelativeLayout; any other parent throws
     * ClassCastException in initView.
     */
    private RelativeLayout.LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView; Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initView();
        initListener();
    }


    protected void initView() {
        projectId = getIntent().getExtras().getInt("project_id");
        ll_order = (LinearLayout) findViewById(R.id.ll_order);
        edit_custom_logo = (EditText) findViewById(R.id.edit_custom_logo);
        edit_custom_name = (EditText) findViewById(R.id.edit_custom_name);
        edit_custom_tel = (EditText) findViewById(R.id.edit_custom_tel);
        edit_custom_time = (TextView) findViewById(R.id.edit_custom_time);
        btn_custom_commit = (Button) findViewById(R.id.btn_custom_commit);
        params = (RelativeLayout.LayoutParams) ll_order.getLayoutParams();
    }

    protected void initListener() {

        edit_custom_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        edit_custom_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. Both button handlers use the
                // dataPickerDialog field, which holds the value returned by the chained show()
                // call.
                dataPickerDialog = new DataPickerDialog.Builder(OrderActivity.this).
                        setOkBtn("设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dataPickerDialog.dismiss();
                                // DataPickerDialog.date and time are static, so the picked values
                                // are read from the class and joined with a single space.
                                edit_custom_time.setText(DataPickerDialog.date + " " + DataPickerDialog.time);
                            }
                        }).setCancelBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataPickerDialog.dismiss();
                    }
                }).show();
            }
        });

        btn_custom_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logo = edit_custom_logo.getText().toString();
                name = edit_custom_name.getText().toString();
                // Only the phone is trimmed: a name of spaces passes the empty check, but a phone
                // of "   " becomes "" and is rejected.
                tel = edit_custom_tel.getText().toString().trim();
                time = edit_custom_time.getText().toString();

                //检测非空
                if (TextUtils.isEmpty(logo) ||
                        TextUtils.isEmpty(name) ||
                        TextUtils.isEmpty(tel) ||
                        TextUtils.isEmpty(time)) {
                    CustomToast.showToast(OrderActivity.this, "内容不能为空", 1000, 2);
                } else {
                    commitOrder();
                }
            }
        });
    }

    protected void initAdapter() {

    }

    protected void initListenerData() {

    }


    /*
      commit order
     */
    void commitOrder() {
        String url = (this.getResources().getString(R.string.url_root)
                + getResources().getString(R.string.commit_order));
        String[] keys = new String[]{"projectId", "name", "company", "date", "phone", "userId"};
        // The logo input is sent under the key "company", and the picked time under "date".
        String[] values = new String[]{"" + projectId, name, logo, time, tel, InitApplication.userId};
        Map<String, String> params = CreateMyMap.createMap(keys, values);

        VolleyManager.getJson(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    Map<String, String> strMap = JSON.parseObject(jsonObject.toString(),
                            new TypeReference<LinkedHashMap<String, String>>(){});

                    // A reply with any other code leaves the form open with no message.
                    if ("200".equals(strMap.get("code"))) {
                        CustomToast.showToast(OrderActivity.this, "提交成功", 1000,2);
                        OrderActivity.this.finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(OrderActivity.this, "网络不给力", 1000, 2);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The activity finishes directly, without calling super.onBackPressed.
        finish();
    }
}
