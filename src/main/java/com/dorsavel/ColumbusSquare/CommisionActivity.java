/*
 * Shows, in a window without a title bar, an HTML text fetched from the server for the project
 * whose id arrives in the launching intent's extras under "project_id". onCreate builds the views
 * and requests the text once. The reply's "data" object holds a "content" string, which Jsoup
 * parses as a body fragment and WebViewManager rewrites and displays. The confirm text, the close
 * image and the back key each finish the screen with a slide-to-the-right exit.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;
import com.dorsavel.ColumbusSquare.webview.WebViewManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class CommisionActivity extends Activity {
    private ImageView img_close;
    private TextView tv_sure;
    private WebView webView;
    private WebViewManager manager;
    private WebSettings webSettings;
    /**
     * Read once in initView from the intent extras. getExtras() must return non-null, and a
     * missing key gives 0.
     */
    private int project_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commission);
        initView();
        initListener();
    }


    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        img_close = (ImageView) findViewById(R.id.img_close);
        project_id = getIntent().getExtras().getInt("project_id");
        webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        // Runs after the zoom settings above, so they are already in place when any page is shown.
        loadCommission();
    }

    private void loadCommission() {
        String url = getResources().getString(R.string.url_root)
                + getResources().getString(R.string.load_commission);

        InitApplication.appLog.i("-----------佣金秘诀---------url---" + url);
        String[] keys = {"id"};
        Object[] values = {project_id};
        Map<String, Object> parame = CreateMyMap.createMap(keys, values);
        VolleyManager.getNoCacheJson(url, parame, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject jsonObject) {
                // A reply without data (an unknown project) fails inside the try, as bad HTML does.
                try {
                    // The reply is decoded twice: first to take the "data" member as a JSON
                    // string, then to take "content" from that string. For example,
                    // {"data":{"content":"<p>x</p>"}} yields "<p>x</p>".
                    String js = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {

                    }).get("data");
                    String strHtml = JSON.parseObject(js, new TypeReference<LinkedHashMap<String, String>>() {
                    }).get("content");
                    manager = new WebViewManager(webView, CommisionActivity.this);
                    // imgUrls is static on WebViewManager and is emptied before the new document
                    // is parsed, so it starts empty for this page.
                    WebViewManager.imgUrls.clear();

                    Document doc = Jsoup.parseBodyFragment(strHtml);
                    if (null != doc) {
                        String result = manager.parserHtml(doc);
                        if (null != result) {
                            // The listener is set before showHtml, so the page-finished callback
                            // (which calls the empty initAdapter) is in place when loading ends.
                            manager.setWebViewInterface(new WebViewManager.WebViewInterface() {

                                @Override
                                public void onPageFinished() {
                                    initAdapter();
                                }
                            });
                            manager.showHtml(result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from parsing or display ends here with the same toast a failed
                    // request shows.
                    CustomToast.showToast(CommisionActivity.this, "网络不给力", 1000, 2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(CommisionActivity.this, "网络不给力", 1000, 2);
            }
        });

    }

    protected void initAdapter() {
    }

    protected void initListener() {
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The transition call after finish sets this screen's exit animation. An enter
                // value of 0 means the screen underneath gets no animation.
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.out_to_right);
            }
        });


    }

    protected void initListenerData() {

    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity. The transition call after it
        // replaces the default exit with a slide to the right.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.out_to_right);
    }
}
