/*
 * Second step of sign-up: it takes the phone number passed in by the previous screen, lets the
 * user ask for the code again, and submits the code together with a new password. initView must
 * run before initListener, because the listeners are set on views that initView looks up. A
 * successful registration sets the phone number as the push alias and goes straight into a login
 * request with the same phone and password. That login saves the session to the "username.xml"
 * preferences and to static InitApplication fields, then returns RESULT_OK to the caller and
 * closes the screen.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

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
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * 注册验证码
 *
 */
public class RegisterVerifyCodeActivity extends BaseActivity {
    private TextView toolbar_title;
    private Toolbar toolbar;
    private EditText edit_register_new_verify_code;
    private EditText edit_register_new_password;
    private Button btn_regist_verifycode_next;
    private TextView tv_register_verify_code;
    private TextView tv_register_verity_load;
    private int time = 60;
    private ScheduledExecutorService scheduledExecutor;
    /**
     * Phone number from the launching intent's "registerNum" extra. It is used as the request
     * phone, the push alias and the login name.
     */
    private String registerNum;
    /**
     * Trimmed password from the last register attempt, kept so the follow-up login sends exactly
     * the same value.
     */
    private String password;
    /**
     * Preferences file "username.xml", opened in initView and written by analysis after the
     * automatic login succeeds.
     */
    private SharedPreferences sp;
    private TextView tv_verify_code_again;
    /**
     * verifyVode holds the trimmed code read on the last register attempt.
     */
    private String verifyVode, verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verifycode);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        sp = getSharedPreferences("username.xml", Context.MODE_PRIVATE);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // The title is drawn by the separate toolbar_title view, so the toolbar's own title is
        // blanked. The up arrow is shown only when the layout has a toolbar.
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar_title.setText("注册");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // getExtras() must be non-null, so the activity has to be started with extras or this line
        // throws. A missing key just leaves registerNum null.
        registerNum = getIntent().getExtras().getString("registerNum");
        edit_register_new_verify_code = (EditText) findViewById(R.id.edit_register_new_verify_code);
        edit_register_new_password = (EditText) findViewById(R.id.edit_register_new_password);
        btn_regist_verifycode_next = (Button) findViewById(R.id.btn_regist_verifycode_next);
        tv_verify_code_again = (TextView) findViewById(R.id.tv_verify_code_again);
    }

    @Override
    protected void initListener() {
        tv_verify_code_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends the code for the same number with type 1; the type value is passed to
                // the server as is.
                getVerifyCode(registerNum, 1);
            }
        });
        btn_regist_verifycode_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initListenerData() {

    }

    //发送验证码
    private void getVerifyCode(String phoneNum, int type) {
        // Builds the phone/type parameter map and sends it without cache. Only a response whose
        // "code" equals the string "200" shows a success toast; any other code stays silent, and a
        // Volley error shows a network toast.
        String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.verify_code);
        String[] keys = {"phone", "type"};
        Object[] values = {phoneNum, type};
        Map<String, Object> parame = CreateMyMap.createMap(keys, values);
        VolleyManager.getNoCacheJson(url, parame, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The whole response is flattened into a String-to-String map, so "code" is read
                // as text and compared with "200".
                Map<String, String> map = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                });
                if (map != null && "200".equals(map.get("code"))) {
                    CustomToast.showToast(RegisterVerifyCodeActivity.this, "验证码发送成功", 1000, 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(RegisterVerifyCodeActivity.this, "网络不给力", 1000, 1);
            }
        });
    }

    /**
     * 注册
     */
    private void register() {
        // Both inputs are trimmed, so input made only of spaces counts as empty and is rejected
        // below. The values are kept in fields for the login that follows.
        verifyVode = edit_register_new_verify_code.getText().toString().trim();
        password = edit_register_new_password.getText().toString().trim();

        // The code is checked before the password, so when both are empty only the code message
        // appears, and no request is sent until both are filled.
        if (TextUtils.isEmpty(verifyVode)) {
            CustomToast.showToast(this, "验证码不能为空", 1000, 1);
        } else if (TextUtils.isEmpty(password)) {
            CustomToast.showToast(this, "密码不能为空", 1000, 1);
        } else {
            String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.register);
            String keys[] = {"phone", "password", "verifyCode"};
            Object values[] = {registerNum, password, verifyVode};
            Map<String, Object> param = CreateMyMap.createMap(keys, values);
            InitApplication.appLog.i("-----------注册-------------" + url);
            // Codes are tested by separate ifs rather than else-if. Each code matches at most one
            // of them, and a code not listed, or a null map, shows nothing.
            VolleyManager.getNoCacheJson(url, param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Map<String, String> map = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                    });
                    if (map != null) {
                        InitApplication.appLog.i("-------------注册输入验证码----------code-" + map.get("code"));
                        if ("200".equals(map.get("code"))) {
                            CustomToast.showToast(RegisterVerifyCodeActivity.this, "注册成功", 1000, 1);
                            //注册成功，设置注册人手机号为极光别名！
                            JPushInterface.setAlias(RegisterVerifyCodeActivity.this, registerNum, mAliasCallback);
                            //注册成功，调用登陆自动登陆！
                            String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.login);
                            // The login reuses registerNum and the stored password, so the
                            // credentials are exactly the ones just registered. The alias result
                            // arrives later through mAliasCallback, and this login does not wait
                            // for it.
                            String keys[] = {"phone", "password"};
                            Object values[] = {registerNum, password};
                            analysis(url, keys, values);
                        }
                        if ("4003".equals(map.get("code"))) {
                            CustomToast.showToast(RegisterVerifyCodeActivity.this, "号码已存在", 1000, 1);
                        }
                        if ("4001".equals(map.get("code"))) {
                            CustomToast.showToast(RegisterVerifyCodeActivity.this, "验证码已过期", 1000, 1);
                        }
                        if ("4002".equals(map.get("code"))) {
                            CustomToast.showToast(RegisterVerifyCodeActivity.this, "验证码错误", 1000, 1);
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Any Volley failure for the register request lands here, whatever its cause.
                    CustomToast.showToast(RegisterVerifyCodeActivity.this, "注册失败", 1000, 1);
                }
            });
        }
    }

    /**
     * * 注册成功-自动登录
     *
     * @param url    登录的url
     * @param keys   传递的参数key
     * @param values 传递的参数value
     */
    private void analysis(String url, String[] keys, Object[] values) {
        // Sends the login request. On "200" the session is saved and the screen closes; on "4006"
        // a wrong-password toast appears; any other code prompts the user to register first.
        Map<String, Object> parame = CreateMyMap.createMap(keys, values);
        VolleyManager.getNoCacheJson(url, parame, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Map<String, String> map = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                });
                if (map != null) {
                    InitApplication.appLog.i("---------------登录---code----" + map.get("code"));
                    if ("200".equals(map.get("code"))) {
                        CustomToast.showToast(RegisterVerifyCodeActivity.this, "登录成功", 1000, 2);
                        // The "data" value comes as JSON text inside the flattened map, so it is
                        // parsed a second time to reach phone, type, userId and token.
                        Map<String, String> mapcont = JSON.parseObject(map.get("data"), new TypeReference<LinkedHashMap<String, String>>() {
                        });
                        dissMissLoadView();
                        String phone = mapcont.get("phone");
                        String type = mapcont.get("type");
                        String userId = mapcont.get("userId");
                        String token = mapcont.get("token");
                        // Each value goes both into preferences, where it outlasts the process,
                        // and into InitApplication's static fields for use during this run.
                        // commit() writes synchronously before the screen closes.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("phone", phone);
                        editor.putString("userId", userId);
                        editor.putString("token", token);
                        InitApplication.userId = userId;
                        InitApplication.phone = phone;
                        // type defaults to 1 when it is absent. Otherwise it is parsed, for
                        // example "2" gives 2, and a non-numeric string throws
                        // NumberFormatException.
                        int myType = 1;
                        if (type != null) {
                            myType = Integer.parseInt(type);
                        }
                        InitApplication.type = myType;
                        editor.putInt("type", myType);
                        editor.commit();
                        InitApplication.appLog.i("-------------------登录成功---phone：" + phone);
                        // The caller gets RESULT_OK with the user type under "MyType", and then
                        // this screen finishes.
                        Intent intentDate = new Intent();
                        intentDate.putExtra("MyType", myType);
                        RegisterVerifyCodeActivity.this.setResult(Activity.RESULT_OK, intentDate);
                        RegisterVerifyCodeActivity.this.finish();
                    } else if ("4006".equals(map.get("code"))) {
                        CustomToast.showToast(RegisterVerifyCodeActivity.this, "密码错误", 1000, 2);
                    } else {
                        CustomToast.showToast(RegisterVerifyCodeActivity.this, "请先注册", 1000, 2);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(RegisterVerifyCodeActivity.this, "登录失败", 1000, 2);
            }
        });
    }





    /**
     * 别名监听
     */
    public final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        // Code 0 shows a success toast. 6002 does nothing, and any other code only builds a local
        // message that is never shown or logged.
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    CustomToast.showToast(RegisterVerifyCodeActivity.this, "注册极光成功", 1000, 2);
                    break;
                case 6002:
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
        }

    };

    /**
     * EditTextChangeListener内部类--验证码输入框状态监听
     */
    class EditChangedListener implements TextWatcher {
        /**
         * Holds the sequence passed to beforeTextChanged; afterTextChanged reads its length.
         */
        private CharSequence temp;//监听前的文本

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            temp = s;
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // The next button is enabled only when that length is above 2: for example, 3
            // characters enable it and 2 disable it. TextWatcher calls beforeTextChanged first, so
            // temp is already set here.
            if (temp.length()>2){
                btn_regist_verifycode_next.setEnabled(true);
                btn_regist_verifycode_next.setClickable(true);
            }else {
                btn_regist_verifycode_next.setEnabled(false);
                btn_regist_verifycode_next.setClickable(false);
            }
        }
    }
}
