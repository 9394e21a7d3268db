/*
 * Shows the user's push messages as a paged list with pull-to-refresh and load-more. initView
 * wires the views and requests page 0. onRefresh resets the shared page field to 0, and the
 * load-more listener advances it before each request. loadPushData posts userId and page, then
 * either builds the adapter from the first non-empty result or appends to or replaces the existing
 * list. Failed or non-200 load-more requests move the field back one page.
 */
package com.dorsavel.ColumbusSquare;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.adapter.JpushAdapter;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.bean.JpushMessage;
import com.dorsavel.ColumbusSquare.custom.VRefresh;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JpushActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    private TextView toolbar_title;
    private VRefresh vfresh_push;
    private RecyclerView rview_push;

    private List<JpushMessage> list;
    private JpushAdapter jpushAdapter;

    /**
     * Index of the last page requested; shared by onRefresh, the load-more listener and the
     * rollback paths in loadPushData.
     */
    private int page = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jpush);
        initView();

    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar_title.setText("我的消息");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        vfresh_push = (VRefresh) findViewById(R.id.vfresh_push);
        vfresh_push.setColorSchemeResources(R.color.actionbar_txt_color,R.color.actionbar_txt_color);
        vfresh_push.setOnRefreshListener(this);

        rview_push = (RecyclerView) findViewById(R.id.rview_push);
        rview_push.setHasFixedSize(true);
        rview_push.setLayoutManager(new LinearLayoutManager(this));

        // The load-more listener is registered only after the first non-empty result, so load-more
        // cannot fire before the adapter exists.
        loadPushData(page);
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadPushData(page);
    }

    /**
     * The page parameter shadows the field, so the callbacks read the value sent with this
     * request, not the field's current value.
     */
    private void loadPushData(int page) {
        showLoadView();
        String url = getRes().getString(R.string.url_root)
                + getRes().getString(R.string.push_list);
        String[] keys = {"userId","page"};
        Object[] values = {InitApplication.userId+"",page+""};
        Log.i("POKIM"," userId:"+InitApplication.userId);
        Map<String, Object> params = CreateMyMap.createMap(keys, values);
        VolleyManager.getNoCacheJson(url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if(!TextUtils.isEmpty(jsonObject.toString())) {
                            // Parsing to a string map keeps "data" as raw JSON text, which
                            // parseArray then turns into JpushMessage objects.
                            Map<String,String> strMap = JSON.parseObject(jsonObject.toString(),
                                    new TypeReference<LinkedHashMap<String, String>>() {});
                            Log.i("POKIM", " strMap:" + strMap);
                            // Only code "200" touches the list. Any other code ends the loading
                            // state and rolls back a load-more's page.
                            if ("200".equals(strMap.get("code"))) {
                                // While the list is still null or empty, each successful response
                                // re-parses and sets a new adapter and load-more listener rather
                                // than appending.
                                if(list == null || list.isEmpty()) {
                                    list = JSON.parseArray(strMap.get("data"),
                                            JpushMessage.class);
                                    if (list != null && !list.isEmpty()) {
                                        Log.i("PLOKIM",list.get(0).getId() + "   red:" + list.get(0).getReaded());
                                    }
                                    initAdapter();
                                    initListener();
                                } else {
                                    // Page 0 means a refresh, so old items are cleared first and
                                    // the new page replaces them instead of being appended after
                                    // them.
                                    if(page == 0) {
                                        list.clear();
                                    }
                                    list.addAll(JSON.parseArray(strMap.get("data"), JpushMessage.class));
                                    jpushAdapter.notifyDataSetChanged();
                                }
                            } else if (page > 0) {
                                // Example: load-more moves the field from 2 to 3, request 3
                                // returns a non-200 code, and the field is set back to 2, so the
                                // next load-more asks for page 3 again.
                                JpushActivity.this.page = page - 1;
                            }
                        }
                        // Runs for every parsed response, whatever its code, so neither the
                        // loading view nor the swipe spinner stays visible.
                        dissMissLoadView();
                        vfresh_push.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i("POKIM", " strMap:----------");
                        dissMissLoadView();
                        vfresh_push.setRefreshing(false);
                        if (page > 0) {
                            JpushActivity.this.page = page - 1;
                        }
                        CustomToast.showToast(JpushActivity.this,"网络不给力",1000,2);
                    }
                });
    }

    @Override
    protected void initListener() {
        vfresh_push.setOnLoadListener(new VRefresh.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so the server receives the new index; a
                // failed request rolls it back.
                page ++;
                loadPushData(page);
            }
        });
    }


    @Override
    protected void initAdapter() {
        if(list != null) {
            jpushAdapter = new JpushAdapter(this, list);
            rview_push.setAdapter(jpushAdapter);
        } else {
            CustomToast.showToast(JpushActivity.this,"没有数据",1000,2);
        }
    }

    @Override
    protected void initListenerData() {

    }


    @Override
    protected void onResume() {
        super.onResume();

    }
}
