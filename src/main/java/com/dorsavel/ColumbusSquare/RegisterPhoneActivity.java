/*
 * Takes a phone number as the first step of either registration or password recovery, chosen by
 * the integer "type" in the launching intent's extras: 1 means registration and 2 means recovery.
 * The next button is enabled only while the box holds exactly 11 characters, and a click sends the
 * number and type to the verification code endpoint. When the server answers with code 200, the
 * number is passed on under "registerNum" to RegisterVerifyCodeActivity for type 1 or to
 * ModifyPasswordActivity for type 2, and this screen closes.
 */
package com.dorsavel.ColumbusSquare;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.utils.SkipToView;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterPhoneActivity extends BaseActivity {
    private EditText edit_ergister_phone_num;
    private Button btn_regist_phone_next;
    /**
     * Any value other than 1 or 2 leaves the title unset, and a successful code request then opens
     * no next screen.
     */
    public int type;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        initView(); //初始化View
        initListener(); //初始化监听器

    }

    @Override
    protected void initView() {
        // getExtras() returns null when the launching intent carries no extras, so callers must
        // supply a bundle; a bundle without "type" yields 0.
        type = this.getIntent().getExtras().getInt("type");

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            toolbar.setTitle("");
            if(type==1){
                toolbar_title.setText("注册");
            }else if(type==2){
                toolbar_title.setText("找回密码");
            }

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        InitApplication.appLog.i("-----------type------------"+type);

        edit_ergister_phone_num = (EditText) findViewById(R.id.edit_ergister_phone_num);
        btn_regist_phone_next = (Button) findViewById(R.id.btn_regist_phone_next);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initListener() {
        // Updates the next button's enabled state on every edit of the phone box.
        edit_ergister_phone_num.addTextChangedListener(new EditChangedListener());
        btn_regist_phone_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNum = edit_ergister_phone_num.getText().toString().trim(); //获取手机号码
                PhoneVerify(phoneNum,type);
            }
        });
    }

    /**
     * Enables the next button only at exactly 11 characters: with 10 typed it stays disabled, the
     * 11th enables it, and a 12th disables it again.
     */
    class EditChangedListener implements TextWatcher {

        /**
         * Set in beforeTextChanged and read in afterTextChanged, which checks this sequence's
         * length rather than the Editable passed to it.
         */
        private CharSequence temp; // 监听前的文本
        private int num = 11;// 设置输入框中的字数为11的时候让下一步按钮变亮

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (temp.length() == num) {
                btn_regist_phone_next.setEnabled(true);
                btn_regist_phone_next.setClickable(true);
            } else {
                btn_regist_phone_next.setEnabled(false);
                btn_regist_phone_next.setClickable(false);
            }
        }
    }

    @Override
    protected void initListenerData() {

    }

    /**
     * Unlike RegisterActivity, no pattern check runs before this request; only the 11-character
     * rule stands in front of it, and type is sent along with the phone.
     */
    private void PhoneVerify(final String phoneNum,final int type){
        String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.verify_code);

        String[] keys = {"phone", "type"};
        Object[] values = {phoneNum, type};
        Map<String, Object> parame = CreateMyMap.createMap(keys, values);

        InitApplication.appLog.i("-----------发送验证码----------phone---" + phoneNum);
        InitApplication.appLog.i("-----------发送验证码----------type---" + type);

        VolleyManager.getNoCacheJson(url, parame, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Map<String, String> map = JSON.parseObject(jsonObject.toString(),new TypeReference<LinkedHashMap<String,String>>(){
                });
                InitApplication.appLog.i("-----------验证码--map-----------" + map);
                if (map != null) {
                    // Code 200 moves on to the next screen of the chosen flow, 4003 reports the
                    // number as already registered, and any other code shows nothing.
                    if ("200".equals(map.get("code"))) {
                        Bundle bundle =new Bundle();
                        bundle.putString("registerNum",phoneNum);
                        if(type==1){
                            SkipToView.skipToActivityWithBundle(RegisterPhoneActivity.this,RegisterVerifyCodeActivity.class,bundle);
                            // Finishing after starting the next screen keeps this screen off the
                            // back stack.
                            finish();
                        }else if(type==2){
                            SkipToView.skipToActivityWithBundle(RegisterPhoneActivity.this,ModifyPasswordActivity.class,bundle);
                            finish();
                        }
                    } else if ("4003".equals(map.get("code"))) {
                        CustomToast.showToast(RegisterPhoneActivity.this, "号码已注册", 1000, 2);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only a toast is shown, so the number stays in the box and the user can tap next
                // again.
                CustomToast.showToast(RegisterPhoneActivity.this, "网络不给力", 1000, 2);
            }
        });
    }
}
