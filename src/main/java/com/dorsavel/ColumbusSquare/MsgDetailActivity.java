/*
 * Fetches one message by the "msgId" intent extra and shows its HTML body in a WebView. onCreate
 * calls initView, which sets up the toolbar, finds the WebView and then starts loadData. loadData
 * sends an uncached request keyed by "messageId". On success it cleans the HTML through
 * WebViewManager.parserHtml and displays it with showHtml. A failed request or a failure while
 * unpacking or parsing the reply both end in the same toast.
 */
package com.dorsavel.ColumbusSquare;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;
import com.dorsavel.ColumbusSquare.webview.WebViewManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MsgDetailActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private WebView webview_msg_detail;
    private WebViewManager manager;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        initView();
    }


    @Override
    protected void initView() {
        // Bundle.getInt returns 0 when "msgId" is absent, so a missing key requests message 0.
        // getExtras() returns null if the intent carries no extras at all.
        id = getIntent().getExtras().getInt("msgId");
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar_title.setText("消息详情");
            setSupportActionBar(toolbar);
            // getSupportActionBar only returns the bar after setSupportActionBar, which is why
            // this call sits inside the same branch.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        webview_msg_detail= (WebView) findViewById(R.id.webview_msg_detail);

        // loadData runs last because its callback uses webview_msg_detail, which is only assigned
        // on the line above.
        loadData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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

    private void loadData(){
        String url = (getRes().getString(R.string.url_root)
                + getRes().getString(R.string.msg_detail));
        String[] keys = new String[]{"messageId"};
        // The id is sent as text, e.g. 42 becomes "42".
        Object[] values = new Object[]{"" + id};
        Map<String, Object> params = CreateMyMap.createMap(keys, values);

        VolleyManager.getNoCacheJson(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The response is unwrapped twice. The top-level "data" field holds a JSON string
                // whose "content" field is the HTML body. Both levels are read as string-to-string
                // maps.
                // A reply without data (an unknown message) fails inside the try, as bad HTML does.
                try {
                    String js = JSON.parseObject(jsonObject.toString(),
                                        new TypeReference<LinkedHashMap<String, String>>(){}).
                                        get("data");
                    String strHtml = JSON.parseObject(js,
                                        new TypeReference<LinkedHashMap<String, String>>(){}).get("content");
                    // A new WebViewManager is built for each successful response, bound to this
                    // activity's WebView.
                    manager = new WebViewManager(webview_msg_detail,MsgDetailActivity.this);

                    //清除数据在重新获取
                    WebViewManager.imgUrls.clear();

                    Document doc = Jsoup.parseBodyFragment(strHtml);
                    if (doc != null) {
                        String result = manager.parserHtml(doc);
                        if (result != null) {
                            // The listener is registered before showHtml so that onPageFinished is
                            // not missed; it calls initAdapter, which is empty in this class.
                            manager.setWebViewInterface(new WebViewManager.WebViewInterface() {
                                @Override
                                public void onPageFinished() {
                                    initAdapter();
                                }
                            });
                            manager.showHtml(result);
                        }
                    }
                    //解析网页出现异常
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception thrown while unpacking or rendering lands here, so the user
                    // sees the same message as for a network error.
                    CustomToast.showToast(MsgDetailActivity.this, "网络不给力", 1000, 2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(MsgDetailActivity.this, "网络不给力", 1000, 2);
            }
        });
    }
}
