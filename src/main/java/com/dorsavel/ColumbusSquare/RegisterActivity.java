/*
 * Registers a new account by phone number through two server calls. A click on the code button
 * checks the number's format and asks the server to send a verification code, and a click on
 * submit sends the phone, password and code to the register endpoint. A successful code request
 * swaps the code button for a countdown button driven by a single-thread scheduled executor, whose
 * ticks are posted to mHandler; the handler relabels that button each second and restores the code
 * button when the count reaches zero or the request fails. initView must run before initListener,
 * because the listeners use the views it looks up.
 */
package com.dorsavel.ColumbusSquare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.dialog.LoggingLoadingDialog;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Fills in the initView, initAdapter, initListener and initListenerData hooks of BaseActivity;
 * only initView and initListener do any work here.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Holds the last trimmed values read from the input boxes; register re-reads all three on each
     * submit before building its request.
     */
    private String phoneNum;
    private String verifyVode;
    private String password;
    private Toolbar toolbar;
    private TextView toolbar_title;

    //注册里的三个按钮
    private Button btn_register_verify_code;  //获取验证码
    private Button btn_register_commint; //提交注册
    /**
     * Countdown button, shown in place of btn_register_verify_code only while a countdown runs.
     */
    private Button btn_register_verity_load; //读秒

    //注册里的三个输入框
    private EditText edit_register_phone_number;
    private EditText edit_register_verify_code;
    private EditText edit_register_password;

    /**
     * Keeps at most one live countdown: a new code request shuts the previous one down before
     * replacing it, and mHandler and onDestroy also shut it down.
     */
    private ScheduledExecutorService scheduledExecutor;  //读秒游标
    /**
     * Seconds left in the countdown; it steps from 60 down past 0 across ticks and is set back to
     * 60 by mHandler when a zero message arrives.
     */
    private int time = 60;
    private LoggingLoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initView();
        initListener();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // Title setup is skipped if the layout has no toolbar; the title text goes into
        // toolbar_title because the toolbar's own title is blanked.
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar_title.setText("注册");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        edit_register_phone_number = (EditText) findViewById(R.id.edit_register_phone_number);
        edit_register_password = (EditText) findViewById(R.id.edit_register_password);
        edit_register_verify_code = (EditText) findViewById(R.id.edit_register_verify_code);
        btn_register_commint = (Button) findViewById(R.id.btn_register_commint);
        btn_register_verify_code = (Button) findViewById(R.id.btn_register_verify_code);
        btn_register_verity_load = (Button) findViewById(R.id.btn_register_verity_load);

        loadingDialog = new LoggingLoadingDialog(this);

    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initListener() {
        btn_register_verify_code.setOnClickListener(new View.OnClickListener() { //发送验证码
            @Override
            public void onClick(View view) {
                // Trimmed so that surrounding spaces don't fail the pattern check; the checked
                // value is kept in phoneNum.
                phoneNum = edit_register_phone_number.getText().toString().trim(); //获取输入的手机号码
                checkPhoneNum(phoneNum);
            }
        });

        btn_register_commint.setOnClickListener(new View.OnClickListener() { //提交注册
            @Override
            public void onClick(View v) {
                InitApplication.appLog.i("------------------提交注册------------------");
                register();  //提交注册
            }
        });

    }

    @Override
    protected void initListenerData() {

    }

    /**
     * Empty input and a number failing isPhoneNum each show a toast and stop, so only a
     * well-formed number reaches SMSVerify.
     */
    private void checkPhoneNum(String phoneNum) {
        InitApplication.appLog.i("-------------校验手机号码------------------");
        if (TextUtils.isEmpty(phoneNum)) {

            CustomToast.showToast(this, "输入的手机号不能为空", 1000, 1);

        } else {
            if (!isPhoneNum(phoneNum)) {
                CustomToast.showToast(this, "输入的手机号码有误", 1000, 1);
            } else {
                SMSVerify(phoneNum);
            }
        }
    }

    /**
     * True only for exactly 11 digits whose first two are 13, 14, 15, 17 or 18; for example, 15
     * followed by nine digits passes, while a number starting with 16, or one of 12 digits, fails
     * because the pattern is anchored at both ends.
     */
    private boolean isPhoneNum(String phoneNum) {
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[0-9])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$"); //正则表达式
        Matcher m = p.matcher(phoneNum);
        return m.matches();
    }

    /**
     * The response and error listeners run later, so the countdown starts only after the server
     * answers with code 200, not when the button is clicked.
     */
    private void SMSVerify(String phoneNum) {
        String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.verify_code);

        String[] keys = {"phone"};
        Object[] values = {phoneNum};
        // Keys and values are given as parallel arrays in matching order.
        Map<String, Object> parame = CreateMyMap.createMap(keys, values);

        InitApplication.appLog.i("-----------发送验证码-------------" + url);

        VolleyManager.getNoCacheJson(url, parame, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The JSON body is reparsed into a string map, so the code is compared as text,
                // and calling equals on the literal keeps a missing code (null) from throwing.
                Map<String, String> map = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String,
                        String>>() {
                });

                InitApplication.appLog.i("-----------验证码--map-----------" + map);
                // Any answer other than code 200 leaves the buttons as they are and shows nothing.
                if (map != null) {
                    if ("200".equals(map.get("code"))) {
                        btn_register_verity_load.setVisibility(View.VISIBLE);   //显示读秒状态
                        btn_register_verify_code.setVisibility(View.GONE);    //隐藏获取验证码按钮
                        //以下是处理读秒,实现1分钟后才能重新发送验证码
                        if (scheduledExecutor != null) {
                            scheduledExecutor.shutdown();  // 之前的读秒不再走
                        }
                        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();  // 用一个单线程的线程池
                        // With an initial delay of 0, the first tick posts 60 at once; the ticks
                        // then post 59 down to 1 and finally 0, which triggers the reset in
                        // mHandler.
                        scheduledExecutor.scheduleAtFixedRate(new Runnable() {  //一个周期性任务的创建
                            @Override
                            public void run() {
                                // The executor thread must not touch views, so each tick only
                                // posts the remaining seconds to mHandler on the main thread. The
                                // count goes down before the post, so the handler's reset to 60
                                // comes after it.
                                mHandler.sendEmptyMessage(time--);

                            }
                        }, 0, 1, TimeUnit.SECONDS);  //立即开始执行，并且是1s一次
                        edit_register_verify_code.requestFocus();  //验证码框获得焦点
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(RegisterActivity.this, "网络不给力", 1000, 2);
                // Posting 0 runs the same reset as the end of a countdown, showing the code button
                // again and setting time back to 60.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0);  //消除读秒状态
                }
            }
        });
    } //获取验证码

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views; msg.what carries the seconds left, and 0 means reset.
     */
    private Handler mHandler = new Handler() {   //时间Handler
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The last tick has already moved time from 0 to -1, so this reset is what lets
                // the next request count down from 60 again.
                time = 60; // 重置时间为60秒
                if (scheduledExecutor != null) {
                    scheduledExecutor.shutdown();
                }
                btn_register_verify_code.setVisibility(View.VISIBLE);
                btn_register_verity_load.setVisibility(View.GONE);
            } else {
                // For example, a message with what 45 labels the countdown button "45后重发".
                btn_register_verity_load.setText(msg.what + "后重发");
            }
        }
    };

    /**
     * Reads all three boxes afresh, checks them in the order phone, code, password, and toasts for
     * the first empty one; the phone format is not rechecked here.
     */
    private void register() {
        phoneNum = edit_register_phone_number.getText().toString().trim(); //获取输入框内的手机号
        verifyVode = edit_register_verify_code.getText().toString().trim(); //获取验证码
        password = edit_register_password.getText().toString().trim();  //获取输入的密码

        if (TextUtils.isEmpty(phoneNum)) {
            CustomToast.showToast(this, "手机号不能为空", 1000, 2);
        } else if (TextUtils.isEmpty(verifyVode)) {
            CustomToast.showToast(this, "验证码不能为空", 1000, 2);
        } else if (TextUtils.isEmpty(password)) {
            CustomToast.showToast(this, "密码不能为空", 1000, 2);
        } else {
            String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.register);

            String[] keys = {"phone", "password", "verifyCode"};
            Object[] values = {phoneNum, password, verifyVode};
            Map<String, Object> param = CreateMyMap.createMap(keys, values);
            InitApplication.appLog.i("-----------注册-------------" + url);
            VolleyManager.getNoCacheJson(url, param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Map<String, String> map = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                    });
                    if (map != null) {
                        InitApplication.appLog.i("-------------map-----------" + map);
                        // Code 200 shows success, opens LoginActivity and finishes this screen;
                        // 4003 and 4001 toast their messages, and any other code shows nothing.
                        if ("200".equals(map.get("code"))) {
                            CustomToast.showToast(RegisterActivity.this, "注册成功", 1000, 1);
                            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        if ("4003".equals(map.get("code"))) {
                            CustomToast.showToast(RegisterActivity.this, "号码已存在", 1000, 1);
                        }
                        if ("4001".equals(map.get("code"))) {
                            CustomToast.showToast(RegisterActivity.this, "验证码已过期", 1000, 1);

                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network or server errors only show a toast; the inputs stay as typed, so the
                    // user can submit again.
                    CustomToast.showToast(RegisterActivity.this, "注册失败", 1000, 2);

                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开页面时读秒停下
        if (scheduledExecutor != null) {
            // Without this, the executor thread would keep posting seconds to mHandler after this
            // screen is gone.
            scheduledExecutor.shutdown();
        }
    }
}
