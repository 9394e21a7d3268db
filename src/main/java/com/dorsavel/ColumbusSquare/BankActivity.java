/*
 * Lets the user enter or edit a bank account (holder name, account number and bank) and sends it
 * to the add-bank endpoint together with the logged-in user's id. initView reads the launching
 * intent and, when ISNULL is 2, prefills the three fields with the passed values; initListener
 * then wires the submit button, which validates the fields before submitBank posts them. A reply
 * whose code is the string "200" closes the screen, any other code shows a failure toast, and a
 * network error shows a connectivity toast.
 */
package com.dorsavel.ColumbusSquare;

import android.os.Bundle;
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
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BankActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private EditText edit_bank_name,edit_bank_account,edit_bank;
    private Button btn_bank_submit;
    /**
     * Only the value 2 means existing account data was passed in; any other value leaves the
     * fields empty.
     */
    private int isNulll;
    private String bankId,bank,bankName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        isNulll= getIntent().getExtras().getInt("ISNULL");
        if (isNulll==2) {
            bankName= getIntent().getExtras().getString("bankName");
            bankId= getIntent().getExtras().getString("bankId");
            bank= getIntent().getExtras().getString("bank");
        }
         //Toolbar
        toolbar= (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title= (TextView) findViewById(R.id.toolbar_title);
        if (toolbar!=null){
            toolbar_title.setText("账户信息");
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        edit_bank_name= (EditText) findViewById(R.id.edit_bank_name);
        edit_bank_account= (EditText) findViewById(R.id.edit_bank_account);
        edit_bank= (EditText) findViewById(R.id.edit_bank);
        btn_bank_submit= (Button) findViewById(R.id.btn_bank_submit);
        // When nothing was prefilled these are null, and TextView.setText(null) shows an empty
        // field.
        edit_bank_name.setText(bankName);
        edit_bank_account.setText(bankId);
        edit_bank.setText(bank);
    }

    @Override
    protected void initListener() {
        btn_bank_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read into the same members used for prefilling, so submitBank
                // sends what is on screen at the moment of the tap.
                bankName= edit_bank_name.getText().toString();
                bankId= edit_bank_account.getText().toString();
                bank= edit_bank.getText().toString();
                // Checks run in the order name, account, bank, and only the first empty one is
                // reported; e.g. a name with a blank account toasts about the account and sends
                // nothing.
                if (TextUtils.isEmpty(bankName)){
                    CustomToast.showToast(BankActivity.this,"请填写姓名",1000, 2);
                }else if (TextUtils.isEmpty(bankId)){
                    CustomToast.showToast(BankActivity.this,"请填写银行账号",1000, 2);
                }else if (TextUtils.isEmpty(bank)){
                    CustomToast.showToast(BankActivity.this,"请填写开户银行",1000, 2);
                }else submitBank();
            }
        });
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initListenerData() {

    }

    private void submitBank() {
        String url=getRes().getString(R.string.url_root)+getRes().getString(R.string.add_bank);
        String[] keys=new String[]{"bank","bankId","bankName","userId"};
        // Values follow the order of the keys, with userId taken from InitApplication.
        Object[] value={bank,bankId,bankName, InitApplication.userId};
        Map<String, Object> parame= CreateMyMap.createMap(keys,value);
        VolleyManager.getNoCacheJson(url, parame, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
               Map<String, String> map = JSON.parseObject(jsonObject.toString(),new TypeReference<LinkedHashMap<String,String>>(){});
               // The code is compared as a string; a null map leaves the screen open with no
               // message.
               if (map!=null){
                   if ("200".equals(map.get("code"))){
                       InitApplication.appLog.i("-----------银行添加-成功----------");
                       CustomToast.showToast(BankActivity.this,"添加成功",1000, 2);
                       BankActivity.this.finish();
                       BankActivity.this.overridePendingTransition(R.anim.out_to_none, R.anim.out_to_right);
                   }else CustomToast.showToast(BankActivity.this,"添加失败",1000, 2);
               }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(BankActivity.this,"网络不给力",1000, 2);
            }
        });
    }
}
