/*
 * Shows a project's team description: the project id from the launching intent is sent to the
 * team-description endpoint, and the HTML in the reply is parsed and rendered in a WebView through
 * WebViewManager. onCreate calls initView, which sets up the toolbar and a WebView with zoom
 * turned off and then starts the request, so the page fills in whenever Volley answers. A parse
 * failure and a network error both end in the same toast, and the WebView then stays as laid out.
 */
package com.dorsavel.ColumbusSquare;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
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

/**
 * The init hooks other than initView are empty here; initAdapter is still wired as the
 * page-finished callback.
 */
public class AboutTeamActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolbar_title;
    /**
     * Read once from the "projectId" extra and sent as the only request parameter, "id".
     */
    private int project_id;
    private WebView webview_team_more;
    private WebSettings webSettings;
    private WebViewManager manager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_team);
        initView();
    }

    @Override
    protected void initView() {
        //Toolbar
        toolbar= (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title= (TextView) findViewById(R.id.toolbar_title);
        // The toolbar's own title is blanked so only the custom TextView shows a heading; the up
        // arrow enabled here is handled by BaseActivity, which finishes on the home item.
        if (toolbar!=null){
            toolbar_title.setText("团队管理");
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        project_id= getIntent().getExtras().getInt("projectId");
        Log.i("DEVLOG", "About:" + project_id);
        webview_team_more= (WebView) findViewById(R.id.webview_team_more);
        webSettings= webview_team_more.getSettings();
        // Zoom is switched off in every form before any HTML is loaded.
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        loadTeamDesc();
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

    //webview加载团队介绍
    private void loadTeamDesc() {
        String url=getResources().getString(R.string.url_root)+getResources().getString(R.string.team_desc);
        InitApplication.appLog.i("-----------佣金秘诀---------url---"+url);
        // The key and value arrays each hold one element, the name id and the project id taken
        // from the intent.
        String[] keys=new String[]{"id"};
        Object[] id={project_id};
        Map<String,Object> parame= CreateMyMap.createMap(keys,id);
        VolleyManager.getNoCacheJson(url, parame, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The body is read as a flat string map; its "data" entry is parsed again as its
                // own JSON object whose "content" holds the HTML fragment.
                // A reply without data (an unknown project) fails inside the try, as bad HTML does.
                try {
                    Map<String,String> rootmMap = JSON.parseObject(jsonObject.toString(),new TypeReference<LinkedHashMap<String,String>>(){});
                    String js=rootmMap.get("data");
                    Map<String,String> contentMap = JSON.parseObject(js,new TypeReference<LinkedHashMap<String,String>>(){});
                    String strHtml = contentMap.get("content");
                    // A fresh manager is built for each reply, and its imgUrls list is emptied
                    // before parserHtml runs on this page's markup.
                    manager=new WebViewManager(webview_team_more,AboutTeamActivity.this);
                    manager.imgUrls.clear();
                    Document doc = Jsoup.parseBodyFragment(strHtml);
                    if (doc!=null) {
                        String result = manager.parserHtml(doc);
                        if (result!=null) {
                            // The callback is set before showHtml so it is in place when the page
                            // finishes; it calls initAdapter, which does nothing in this class.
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
                    // The user sees the same toast as for a network error, so a failed parse shows
                    // up only in the stack trace.
                    e.printStackTrace();
                    CustomToast.showToast(AboutTeamActivity.this,"网络不给力",1000, 2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(AboutTeamActivity.this,"网络不给力",1000, 2);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish and the transition override run after the default back handling so the page
        // leaves with the slide-right exit animation.
        super.onBackPressed();
        AboutTeamActivity.this.finish();
        this.overridePendingTransition(R.anim.out_to_none,R.anim.out_to_right);
    }
}
