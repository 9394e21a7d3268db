/*
 * Resets the password for the phone number passed in the "registerNum" intent extra. One tap
 * requests a verification code for that number. The next button checks the code and new password
 * fields, then sends phone, password and code in one request. The server's string "code" decides
 * which toast is shown, and "200" also closes the screen. Both requests skip the Volley cache and
 * do not disable their buttons while waiting.
 */
package com.dorsavel.ColumbusSquare;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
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
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity{
    private TextView tv_modify_password,toolbar_title;
    private Button btn_modify_verifycode_next;
    private EditText edit_modify_new_verify_code,edit_modify_new_password;
    private Toolbar toolbar;
    private SharedPreferences sp;
    private String registerNum,password,verifyCode;
    private int time=60;
            private String verifyVode;
    private ScheduledExecutorService scheduledExecutor;
    private TextView tv_register_verify_code;
    private TextView tv_register_verity_load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title=(TextView) findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar_title.setText("修改密码");
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null here because setSupportActionBar has just installed
            // the toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A missing "registerNum" value leaves registerNum null. modifyPassword rejects that
        // before sending anything.
        Bundle bundle =this.getIntent().getExtras();
        registerNum = bundle.getString("registerNum");
        edit_modify_new_verify_code = (EditText) findViewById(R.id.edit_modify_new_verify_code);
        tv_modify_password = (TextView) findViewById(R.id.tv_modify_password);
        edit_modify_new_password = (EditText) findViewById(R.id.edit_modify_new_password);
        btn_modify_verifycode_next = (Button) findViewById(R.id.btn_modify_verifycode_next);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initListener() {
        tv_modify_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always uses the number from the intent, never typed input, with type 2 sent as
                // is.
                getVerifyCode(registerNum, 2);
            }
        });
        btn_modify_verifycode_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
    }

    @Override
    protected void initListenerData() {

    }
    //发送验证码
    private void getVerifyCode(String phoneNum, int type) {
        String url = getRes().getString(R.string.url_root)
                + getRes().getString(R.string.verify_code);
        String[] keys = {"phone", "type"};
        Object[] values = {phoneNum, type};
        Map<String, Object> parame = CreateMyMap.createMap(keys, values);
        InitApplication.appLog.i("-----------发送验证码-url------------"+url);
        VolleyManager.getNoCacheJson(url, parame, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Map<String, String> map = JSON.parseObject(
                        jsonObject.toString(),
                        new TypeReference<LinkedHashMap<String, String>>() {
                        }
                );
                InitApplication.appLog.i("-----------验证码--map-----------"+map);
                if (map != null) {
                    if ("200".equals(map.get("code"))) {
                        CustomToast.showToast(ModifyPasswordActivity.this, "验证发送成功", 1000, 1);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(ModifyPasswordActivity.this, "网络不给力", 1000, 1);
            }
        });
    }

    //提交新密码
    private void modifyPassword() {

        verifyVode=edit_modify_new_verify_code.getText().toString().trim();
        password=edit_modify_new_password.getText().toString().trim();
        if (TextUtils.isEmpty(verifyVode)){
            CustomToast.showToast(ModifyPasswordActivity.this,"验证码不能为空", 1000, 1);
        }else   if (TextUtils.isEmpty(password)){
            CustomToast.showToast(ModifyPasswordActivity.this,"密码不能为空", 1000, 1);
        }else if (TextUtils.isEmpty(registerNum)) {
            CustomToast.showToast(ModifyPasswordActivity.this, "注册号码不能为空", 1000, 1);
        }else {
            String url=getRes().getString(R.string.url_root)+
                    getRes().getString(R.string.back_password);
            String[] keys={"phone","password","verifyCode"};
            Object[] values={registerNum,password,verifyVode};
            Map<String,Object> param= CreateMyMap.createMap(keys,values);
            InitApplication.appLog.i("-----------注册-------------"+url);
            VolleyManager.getNoCacheJson(url, param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // Each code is checked on its own: "200" shows a toast and finishes, while
                    // "4003", "4001" and "4002" each show their own toast. Any other code shows
                    // nothing and the screen stays open.
                    Map<String,String> map=JSON.parseObject(jsonObject.toString(),new TypeReference<LinkedHashMap<String,String>>(){});
                    if(map!=null){
                        InitApplication.appLog.i("-------------map-----------"+map);
                        if ("200".equals(map.get("code"))){
                            CustomToast.showToast(ModifyPasswordActivity.this,"修改成功",1000,1);
                           finish();
                        }
                        if ("4003".equals(map.get("code"))){
                            CustomToast.showToast(ModifyPasswordActivity.this,"号码已存在",1000,1);
                        }
                        if ("4001".equals(map.get("code"))){
                            CustomToast.showToast(ModifyPasswordActivity.this,"验证码已过期",1000,1);
                        }
                        if ("4002".equals(map.get("code"))){
                            CustomToast.showToast(ModifyPasswordActivity.this,"手机号码不一致",1000,1);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    CustomToast.showToast(ModifyPasswordActivity.this,"修改失败",1000,1);
                }
            });
        }
    }
    /**
     * Enables the next button only when temp is longer than 2 characters: 3 characters enable it,
     * 2 disable it.
     */
    class EditChangedListener implements TextWatcher {

        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps a reference to the CharSequence seen before the edit, for afterTextChanged to
            // measure.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (temp.length() > 2) {
                btn_modify_verifycode_next.setEnabled(true);
                btn_modify_verifycode_next.setClickable(true);
            } else {
                btn_modify_verifycode_next.setEnabled(false);
                btn_modify_verifycode_next.setClickable(false);
            }
        }
    }

}
