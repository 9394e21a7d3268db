/*
 * Lets the user write a comment on a project and post it with the project and user ids. The submit
 * button ignores empty text; otherwise commitComment shows the loading view and sends the request.
 * On a "200" reply the activity broadcasts dataAction, sets result code 1 and finishes, so both
 * broadcast receivers and the caller are told of the new comment; the loading view is dismissed
 * after every reply and on errors.
 */
package com.dorsavel.ColumbusSquare;

import android.content.Intent;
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

public class CommentActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private EditText edit_coment;
    private Button btn_commit_com;
    private String coment;
    private int projectId;
    /**
     * Action of the broadcast sent after a successful post; it is public so receivers elsewhere
     * can register for it.
     */
    public static String dataAction="com.touchsping.loadcomment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        projectId= getIntent().getExtras().getInt("projectId");
        //Toolbar
        toolbar= (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title= (TextView) findViewById(R.id.toolbar_title);
        if (toolbar!=null){
            toolbar_title.setText("评论");
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        edit_coment= (EditText) findViewById(R.id.edit_coment);
        btn_commit_com= (Button)findViewById( R.id.btn_commit_com);
    }

    @Override
    protected void initListener() {
        btn_commit_com.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coment= edit_coment.getText().toString();
                // An empty comment is dropped with no message and no request.
                if (!TextUtils.isEmpty(coment)){
                    commitComment(coment);
                }
            }
        });
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initListenerData() {

    }

    private void commitComment(String coment) {
        showLoadView();
        String url=getRes().getString(R.string.url_root)+getRes().getString(R.string.commit_comment);
        String[] keys={"content","projectId","userId"};
        // All values are strings here, so the int projectId is turned into text; e.g. project 12
        // is sent as "12".
        String[] values={coment,projectId+"", InitApplication.userId};
        Map<String,String> params= CreateMyMap.createMap(keys,values);

        VolleyManager.getJson(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Any code other than 200 skips the success branch without a message, leaving the
                // screen open with the text kept.
                if (!TextUtils.isEmpty(jsonObject.toString())){
                    Map<String,String> repMap= JSON.parseObject(jsonObject.toString(),new TypeReference<LinkedHashMap<String,String>>(){});
                    if ("200".equals(repMap.get("code"))){
                        CustomToast.showToast(CommentActivity.this,"发表成功",1000, 2);
                        InitApplication.appLog.i("------------评论成功！------");
                        Intent dataIntent=new Intent();
                        dataIntent.setAction(dataAction);
                        CommentActivity.this.sendBroadcast(dataIntent);
                        // Result code 1 is what the launching activity receives in
                        // onActivityResult when the post succeeded.
                        CommentActivity.this.setResult(1);
                        CommentActivity.this.finish();
                        CommentActivity.this.overridePendingTransition(R.anim.out_to_none, R.anim.out_to_right);
                    }
                }
                // Reached on every reply, success or not, so the loader is hidden even when the
                // code is not 200.
                dissMissLoadView();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dissMissLoadView();
                CustomToast.showToast(CommentActivity.this,"发表失败",1000, 2);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The exit animation is set after finishing so the screen slides out to the right.
        super.onBackPressed();
        CommentActivity.this.finish();
        this.overridePendingTransition(R.anim.out_to_none,R.anim.out_to_right);
    }
}
