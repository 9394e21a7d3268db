/*
 * Collects a feedback text and a contact entry for the project whose id comes in the intent extras
 * under "project_id". It posts the text together with the project and user ids. The submit button
 * reads and trims both fields, then commitComment checks that each is non-empty before sending. On
 * any parsed reply the screen shows success or failure according to its code, opens
 * ProjectDetailActivity for the same project and finishes. A request error only shows a toast and
 * leaves the screen open.
 */
package com.dorsavel.ColumbusSquare;

import android.content.Intent;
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

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolvar_title;
    private EditText edit_feedback, edit_contact;
    private Button btn_feedback;
    /**
     * Filled from the inputs on each click, just before commitComment reads them.
     */
    private String commnet, contact;
    private int project_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);
        initView();
        initListener();
        initListenerData();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolvar_title = (TextView) findViewById(R.id.toolbar_title);
        if (null != toolbar) {
            toolbar.setTitle("");
            toolvar_title.setText("意见反馈");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        edit_feedback = (EditText) findViewById(R.id.edit_feedback);
        edit_contact = (EditText) findViewById(R.id.edit_contact);
        btn_feedback = (Button) findViewById(R.id.btn_feedback);
        // getExtras() must return non-null. A missing key gives 0, which is then sent as projectId
        // and passed on to the detail screen.
        project_id = getIntent().getExtras().getInt("project_id");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // out_to_none animates the screen shown next and out_to_right animates this one leaving.
        overridePendingTransition(R.anim.out_to_none, R.anim.out_to_right);
    }

    @Override
    protected void initListener() {
        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commnet = edit_feedback.getText().toString().trim();
                contact = edit_contact.getText().toString().trim();
                commitComment();
            }
        });
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initListenerData() {
        // Only the feedback field is watched, so the contact field never changes the button's
        // state.
        edit_feedback.addTextChangedListener(new EditChangedListener());
    }

    //提交评论
    private void commitComment() {
        // The feedback text is checked before the contact, so with both empty only the first toast
        // shows.
        if (TextUtils.isEmpty(commnet)) {
            CustomToast.showToast(FeedbackActivity.this, "说点什么吧...", 1000, 1);
        } else if (TextUtils.isEmpty(contact)) {
            CustomToast.showToast(FeedbackActivity.this, "请填写您的联系方式", 1000, 1);
        } else {
            String url = getRes().getString(R.string.url_root)
                    + getRes().getString(R.string.commit_comment);

            String[] keys = {"content", "projectId", "userId"};
            // Values line up with keys by position: content, projectId, userId.
            Object[] values = {commnet,project_id,InitApplication.userId};
            Map<String, Object> param = CreateMyMap.createMap(keys, values);
            VolleyManager.getNoCacheJson(url, param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Map<String, String> map = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                    });
                    // If parsing yields null, nothing happens: no toast appears and the screen
                    // stays open.
                    if(map!=null){
                        InitApplication.appLog.i("-------------map-----------"+map);
                        if("200".equals(map.get("code"))){
                            CustomToast.showToast(FeedbackActivity.this, "评论成功", 1000, 1);
                            // Both branches open the project detail screen with the same id and
                            // close this one, so the user lands there whatever the code.
                            Intent intent=new Intent(FeedbackActivity.this,ProjectDetailActivity.class);
                            intent.putExtra("project_id", project_id);
                            startActivity(intent);
                            finish();
                        }else{
                            CustomToast.showToast(FeedbackActivity.this, "评论失败", 1000, 1);
                            Intent intent=new Intent(FeedbackActivity.this,ProjectDetailActivity.class);
                            intent.putExtra("project_id", project_id);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a request error the screen stays open and the entered text is kept.
                    CustomToast.showToast(FeedbackActivity.this, "评论失败", 1000, 1);
                }
            });


        }

    }

    class EditChangedListener implements TextWatcher {
        /**
         * Holds the sequence last passed to beforeTextChanged, which afterTextChanged measures.
         */
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled when that length is above 1: length 2 enables it, and length 1
            // or 0 disables it.
            if (temp.length() > 1) {
                btn_feedback.setEnabled(true);
                btn_feedback.setClickable(true);
            } else {
                btn_feedback.setEnabled(false);
                btn_feedback.setClickable(false);
            }
        }
    }
}
