/*
 * Settings screen with three tappable rows. Feedback opens a mail composer, about-us opens another
 * activity with an animation, and version update starts UpdateService unless it is already
 * running. initView looks up the rows and must run before initListener attaches click handlers to
 * them.
 */
package com.dorsavel.ColumbusSquare;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsavel.ColumbusSquare.service.UpdateService;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.utils.SkipToView;

import java.util.List;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity {
    private TextView toolvar_title;
    private Toolbar toolbar;
    private RelativeLayout rl_feedback,rl_about_us,rl_vesion_update,rl_app_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolvar_title = (TextView) findViewById(R.id.toolbar_title);
        if (toolbar != null){
            toolbar.setTitle("");
            toolvar_title.setText("系统设置");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        rl_vesion_update = (RelativeLayout) findViewById(R.id.rl_vesion_update);


    }

    @Override
    protected void initListener() {
        // 意见反馈
        rl_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = "feedback@mail.example";
                try {
                    // ACTION_SENDTO with a mailto: URI limits the choice to mail apps. When none
                    // is installed, startActivity throws ActivityNotFoundException, and the catch
                    // turns that into a prompt to install one.
                    Intent intentEmail = new Intent(Intent.ACTION_SENDTO);
                    intentEmail.setData(Uri.parse("mailto:"+email));
                    intentEmail.putExtra(Intent.EXTRA_SUBJECT,"意见反馈");
                    intentEmail.putExtra(Intent.EXTRA_TEXT,"这是内容");
                    startActivity(intentEmail);
                } catch (Exception e) {
                    CustomToast.showToast(SettingActivity.this,"请先安装邮箱",1000,2);
                }
            }
        });

        // 关于我们
        rl_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipToView.skipToActivityWithAnim(SettingActivity.this, AboutUsActivity.class,
                        R.anim.in_from_right,R.anim.out_to_none);
            }
        });

        // 版本更新
        rl_vesion_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateService();
            }
        });
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initListenerData() {

    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finishing, so the closing uses the
        // out_to_none and out_to_right animations instead of the default.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.out_to_none, R.anim.out_to_right);
    }

    /**
     * 启动软更新的服务
     */
    protected void updateService() {
        // Prevents a second start: while an UpdateService instance is listed as running, the click
        // does nothing. The check URL comes from the update_xml string and is sent under the
        // "XML_PATH" extra.
        if (isServiceRunning(this, UpdateService.class.getName()) == false) {
            Intent intent = new Intent(this, UpdateService.class);
            /*
			 * 将检查最新版本的URL地址传给服务 地址应该是你服务端服务器的接口
			 */
            intent.putExtra("XML_PATH", getRes().getString(R.string.update_xml));
            startService(intent);
        }
    }
    /**
     * 软更新的服务是否在运行
     *
     * @param mContext
     * @param className
     * @return
     */
    protected boolean isServiceRunning(Context mContext, String className) {

        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);

        // getRunningServices(30) returns at most 30 entries, so a matching service past that limit
        // is reported as not running.
        List<ActivityManager.RunningServiceInfo> ser = activityManager
                .getRunningServices(30);

        // An empty list returns false straight away. Otherwise class names are compared exactly
        // with the given name, and the loop stops at the first match.
        if (ser.size() <= 0) {
            return false;
        }
        for (int i = 0; i < ser.size(); i++) {
            if (ser.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
