/*
 * Signs a user in with phone and password. The login button checks that both trimmed fields are
 * non-empty, then analysis sends them. On code 200 it reads the nested data and stores phone,
 * userId, token and type in SharedPreferences and InitApplication's static fields. It then returns
 * RESULT_OK with the type and finishes. The register link opens RegisterPhoneActivity and closes
 * this screen; the forgot-password link opens IsModifyActivity on top of it.
 */
package com.dorsavel.ColumbusSquare;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.dorsavel.ColumbusSquare.utils.SkipToView;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private Button btn_login;
	private EditText edit_login_name;
	private EditText edit_login_password;
	private TextView tv_forget_pwd;
	private TextView tv_register;
	private SharedPreferences sp;
	private String userName;
	private String password;
	public static String	SEND_PERSON_INFO	= "com.dorsavel.gelunbu.modifyPersonInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		initView();
		initListener();

	}

	protected void initView() {
		// Private preference file; it is written only after a successful login.
		sp = getSharedPreferences("username.xml", MODE_PRIVATE);
		btn_login = (Button) findViewById(R.id.btn_login);
		edit_login_name = (EditText) findViewById(R.id.edit_login_name);
		edit_login_password = (EditText) findViewById(R.id.edit_login_password);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_register = (TextView) findViewById(R.id.tv_register);

	}


	@Override
	protected void initAdapter() {

	}

	protected void initListener() {

		tv_register.setOnClickListener(new View.OnClickListener() {// 注册

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Puts type 1 in the bundle passed to RegisterPhoneActivity.
				bundle.putInt("type", 1);
				SkipToView.skipToActivityWithAnimAndBundle(
						LoginActivity.this, RegisterPhoneActivity.class,
						R.anim.in_from_right, R.anim.out_to_none, bundle);
				// Closing the login screen here means Back from registration does not return to
				// it.
				finish();
			}
		});

		tv_forget_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SkipToView.skipToActivityWithAnim(LoginActivity.this,
						IsModifyActivity.class, R.anim.slide_in_from_bottom, 0);
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				userName = edit_login_name.getText().toString().trim();
				password = edit_login_password.getText().toString().trim();

				// Both fields must be non-empty after trimming. For example, a password of "   "
				// trims to "" and only the toast is shown, with no request sent.
				if (!(TextUtils.isEmpty(userName)
						|| (TextUtils.isEmpty(password)))) {
					String url = getRes().getString(R.string.url_root)
							+ getRes().getString(R.string.login);
					String[] keys = { "phone", "password" };

					Object[] values = { userName, password };
					analysis(url, keys, values);
				} else {
					CustomToast.showToast(LoginActivity.this, "用户名或密码不能为空",
							1000, 2);
				}
			}
		});
	}

	@Override
	protected void initListenerData() {

	}

	/**
	 * The keys and values arrays are paired by index into the request parameter map.
	 */
	private void analysis(String url, String[] keys, Object[] values) {
		showLoadView();
		Map<String, Object> parame = CreateMyMap.createMap(keys, values);
		VolleyManager.getNoCacheJson(url, parame,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						String result = jsonObject.toString();
						// Each value is kept as a string, so "data" stays JSON text and is parsed
						// a second time below.
						Map<String, String> map = JSON.parseObject(result,
								new TypeReference<LinkedHashMap<String, String>>() {
								});
						// If the body parses to null, no toast appears and the loading view is
						// only dismissed.
						if (map != null) {
							// log only the result code; the response carries the session token
							InitApplication.appLog
									.i("---------------登录---map----" + map.get("code"));
							if ("200".equals(map.get("code"))) {
								CustomToast.showToast(LoginActivity.this,
										"登录成功", 1000, 2);
								Map<String, String> mapcont = JSON.parseObject(
										map.get("data"),
										new TypeReference<LinkedHashMap<String, String>>() {
										});
								dissMissLoadView();
								String phone = mapcont.get("phone");
								String type = mapcont.get("type");
								String userId = mapcont.get("userId");
								String token = mapcont.get("token");
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("phone", phone);
								editor.putString("userId", userId);
								editor.putString("token", token);
								
								InitApplication.userId = userId; 
								InitApplication.phone = phone; 
								
								// Defaults to 1 when the server sends no type; a non-numeric type
								// makes parseInt throw NumberFormatException.
								int myType = 1;
								if (type != null) {
									myType = Integer.parseInt(type);
								}
								InitApplication.type = myType;
								editor.putInt("type", myType);
								// commit writes synchronously, so the stored login exists before
								// the result is delivered and the activity finishes.
								editor.commit();
								InitApplication.appLog
										.i("-------------------登录成功---phone："
												+ phone);
								Intent intentDate = new Intent();
								intentDate.putExtra("MyType", myType);
								// The caller reads the type from "MyType".
								setResult(RESULT_OK, intentDate);
								finish();
							} else if ("4006".equals(map.get("code"))) {
								CustomToast.showToast(LoginActivity.this,
										"密码错误", 1000, 2);
							} else {
								CustomToast.showToast(LoginActivity.this,
										"请先注册", 1000, 2);
							}
						}
						dissMissLoadView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dissMissLoadView();
						CustomToast.showToast(LoginActivity.this, "登录失败", 1000,
								2);
					}
				});
	}

	// 实现文本框改变的监听方法
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private int num = 2;// 设置输入框中的字符数量设置为2

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps the text as it was when this callback ran; afterTextChanged reads its length.
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			if (temp.length() > num) {

				btn_login.setEnabled(true);
				btn_login.setClickable(true);

			} else {

				btn_login.setEnabled(false);
				btn_login.setClickable(false);
			}
		}
	}
}
