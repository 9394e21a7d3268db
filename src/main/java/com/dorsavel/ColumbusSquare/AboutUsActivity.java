/*
 * Screen that shows the app name and the installed version. onCreate sets the layout before
 * calling initView, because initView looks up its views in that layout. The toolbar's own title is
 * blanked and the text goes into a separate TextView, and the up arrow is turned on. The other
 * BaseActivity hooks are overridden with empty bodies.
 */
package com.dorsavel.ColumbusSquare;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutUsActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private TextView tv_about_name;
    private TextView tv_about_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // toolbar_title is only touched inside this check, so a layout without tool_bar skips both
        // the title and the up button.
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar_title.setText("关于我们");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        tv_about_name = (TextView) findViewById(R.id.tv_about_name);
        tv_about_version = (TextView) findViewById(R.id.tv_about_version);
        tv_about_name.setText(R.string.gelubu);
        String version;
        try {
            // The version is read from this app's own package. If the lookup throws
            // NameNotFoundException, the label falls back to 1.0; a versionName of "2.3" shows as
            // "版本 V2.3".
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "1.0";
        }
        tv_about_version.setText("版本 V" + version);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initListenerData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Keeps the normal back navigation and adds the slide-out animation pair: out_to_none for
        // the screen coming back, out_to_right for the one leaving.
        overridePendingTransition(R.anim.out_to_none, R.anim.out_to_right);
    }
}
