/*
 * Shows a form with a name and an account, prefilled from the launching Intent when its ISNULL
 * extra is 2, and sends both to the server. initView reads the extras into the name and account
 * fields, then copies those fields into the two EditTexts. initListener's submit button copies the
 * EditText text back into the same fields and calls submitZhifubao only if both are non-empty.
 * submitZhifubao sends account, name and InitApplication.userId. A response whose code is "200"
 * closes the activity with an exit animation. Any other code, or a network error, leaves it open
 * with a toast.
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

public class ZhifubaoActivity extends BaseActivity
{
    private TextView toolbar_title;
    private Toolbar toolbar;
    private EditText edit_zhifubao_name;
    private EditText edit_zhifubao_account;
    private Button btn_zhifubao_submit;
    private String name;
    private String account;
    /**
     * Holds the ISNULL extra. Only the value 2 is acted on: it means the Intent also carries a
     * name and account to prefill.
     */
    private int isNull;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifubao);

        initView();

        initListener();


    }

    @Override
    protected void initView()
    {
        // The launching Intent must carry extras, because getExtras() is dereferenced directly.
        // getInt returns 0 when ISNULL is absent, so only an explicit 2 prefills the form.
        isNull = getIntent().getExtras().getInt("ISNULL");
        if (isNull == 2)
        {
            name = getIntent().getExtras().getString("zhifubaoName");
            account = getIntent().getExtras().getString("zhifubaoId");

        }

        /**********************  Toolbar  ***********************************************/
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // The title and action-bar setup run only when the layout has a tool_bar view. The title
        // goes into the custom toolbar_title TextView, and the Toolbar's own title is blanked so
        // it is not shown twice.
        if (toolbar != null)
        {
            toolbar_title.setText("账户信息");
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        /**********************  EditText  ***********************************************/
        edit_zhifubao_name = (EditText) findViewById(R.id.edit_zhifubao_name);
        edit_zhifubao_account = (EditText) findViewById(R.id.edit_zhifubao_account);
        /********************    Button   ***************************************************/
        btn_zhifubao_submit = (Button) findViewById(R.id.btn_zhifubao_submit);

        // When the Intent gave no prefill, name and account are still null here, and setText(null)
        // leaves both fields empty.
        edit_zhifubao_name.setText(name);
        edit_zhifubao_account.setText(account);



    }

    @Override
    protected void initListener()
    {
        btn_zhifubao_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the fields at click time, so any edits overwrite the prefilled values held
                // in name and account.
                name = edit_zhifubao_name.getText().toString();
                account = edit_zhifubao_account.getText().toString();
                // Name is checked before account, so when both are empty only the name toast
                // appears.
                if (TextUtils.isEmpty(name))
                {
                    CustomToast.showToast(ZhifubaoActivity.this,"姓名不能为空",1000,2);
                }
                else if (TextUtils.isEmpty(account))
                {
                    CustomToast.showToast(ZhifubaoActivity.this,"账号不能为空",1000,2);
                }
                else
                {
                    submitZhifubao();
                }
            }
        });
    }

    @Override
    protected void initAdapter()
    {

    }

    @Override
    protected void initListenerData()
    {

    }

    private void submitZhifubao()
    {

        // The endpoint is url_root joined directly to the add_zhifubao path, so one of the two
        // resources must supply the separator.
        String url = getRes().getString(R.string.url_root)+getRes().getString(R.string.add_zhifubao);
        String[] keys = new String[]{"alipayId","alipayName","userId"};
        // Values pair with keys by index: alipayId takes account, alipayName takes name, and
        // userId takes the logged-in InitApplication.userId.
        Object[] values = new Object[]{account,name,InitApplication.userId};
        Map<String,Object> parame = CreateMyMap.createMap(keys,values);
        VolleyManager.getNoCacheJson(url, parame, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                // The response is reparsed into a string map so that code can be compared as the
                // string "200".
                Map<String,String> map = JSON.parseObject(jsonObject.toString(),new TypeReference<LinkedHashMap<String,String>>(){});
                if (map!=null)
                {
                    if ("200".equals(map.get("code")))
                    {
                        InitApplication.appLog.i("-----------添加支付宝-成功----------");
                        CustomToast.showToast(ZhifubaoActivity.this,"添加成功",1000,2);
                        // overridePendingTransition is called right after finish so that the
                        // out_to_right slide replaces the default exit animation.
                        finish();
                        overridePendingTransition(R.anim.out_to_none,R.anim.out_to_right);
                    }else
                    {
                        CustomToast.showToast(ZhifubaoActivity.this,"添加失败",1000,2);
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                CustomToast.showToast(ZhifubaoActivity.this,"网络不给力",1000,2);
            }
        });


    }
}
