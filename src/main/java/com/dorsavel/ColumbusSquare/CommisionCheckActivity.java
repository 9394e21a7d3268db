/*
 * Lists the signed-in user's orders page by page in a RecyclerView inside a pull-to-refresh
 * VRefresh. loadView requests one page for InitApplication.userId. Page 0 replaces the list, and
 * later pages, asked for by the load-more listener, are appended. A reply that arrives while the
 * list is null or empty creates the list, the adapter and the load-more listener; later replies
 * reuse them. The receiver is registered in initView and removed in onDestroy, and a broadcast
 * with action SEND_GUANGBO reloads from page 0.
 */
package com.dorsavel.ColumbusSquare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.adapter.CommisionCheckAdapter;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.bean.Order;
import com.dorsavel.ColumbusSquare.custom.VRefresh;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommisionCheckActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private RecyclerView rv_commision_check;
    private VRefresh vfresh_commision;
    private RefreshDataReceiver refreshDataReceiver;
    /**
     * Public static action string. A broadcast with this action makes the open list reload from
     * page 0.
     */
    public static String SEND_GUANGBO = "com.dorsavel.commision";
    private CommisionCheckAdapter commisionCheckAdapter;
    /**
     * Null until the first successful reply. loadView treats null or empty as a signal to build a
     * new adapter, so an empty page 0 leads to a new adapter on the next load as well.
     */
    private List<Order> orderlist;
    /**
     * Index of the last page requested, starting at 0. Load-more moves it forward, and a failed
     * request for a page above 0 moves it back by one.
     */
    private int page = 0;
    private Toolbar toolbar;
    private TextView toolvar_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commision_check);
        initView();
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolvar_title = (TextView) findViewById(R.id.toolbar_title);
        if (null != toolbar) {
            toolbar.setTitle("");
            toolvar_title.setText("佣金查询");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        vfresh_commision = (VRefresh) findViewById(R.id.vfresh_commision);
        vfresh_commision.setColorSchemeResources(R.color.actionbar_txt_color,
                R.color.actionbar_txt_color);
        vfresh_commision.setOnRefreshListener(this);
        rv_commision_check = (RecyclerView) findViewById(R.id.rv_commision_check);
        rv_commision_check.setHasFixedSize(true);
        rv_commision_check.setLayoutManager(new LinearLayoutManager(this));
        // The first page is requested before the receiver is registered, so a broadcast sent in
        // that gap is not received.
        loadView(page);
        refreshDataReceiver = new RefreshDataReceiver();
        IntentFilter intentFilter = new IntentFilter(SEND_GUANGBO);
        registerReceiver(refreshDataReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshDataReceiver);
    }

    @Override
    protected void initListener() {
        // Set only from loadView's success path, not from onCreate, so no load-more listener
        // exists until a list has been shown.
        vfresh_commision.setOnLoadListener(new VRefresh.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // a failed request rolls the page back
                page++;
                loadView(page);
            }
        });
    }

    @Override
    protected void initAdapter() {
        if (orderlist != null) {
            commisionCheckAdapter = new CommisionCheckAdapter(this,orderlist);
            rv_commision_check.setAdapter(commisionCheckAdapter);
        } else {
            CustomToast.showToast(this, "没有数据", 1000, 2);
        }
    }

    @Override
    protected void initListenerData() {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resets to page 0, so the reply replaces the list.
        page = 0;
        loadView(page);
    }

    /**
     * The parameter shadows the field. The callbacks use the page that was requested, so a
     * rollback writes page - 1 to the field: a failed page 3 sets the field to 2.
     */
    void loadView(final int page) {
        showLoadView();
        String url = getRes().getString(R.string.url_root)
                + getRes().getString(R.string.order_lsit);
        String[] keys = {"userId", "page"};
        String[] values = {InitApplication.userId + "", page + ""};
        Map<String, String> params = CreateMyMap.createMap(keys, values);
        VolleyManager.getJson(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    Map<String,String> strMap= JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String,String>>() {});
                    InitApplication.appLog.i("------------佣金查询-----------------:"+strMap);
                    // Only code "200" touches the list. Any other code leaves the list as it is
                    // and, for a page above 0, steps the field back.
                    if ("200".equals(strMap.get("code"))) {
                        // The list is reused only when it already holds items: page 0 clears it
                        // first, other pages append, and notifyDataSetChanged redraws. For
                        // example, with 10 orders shown, page 1 adds its items after them.
                        if (orderlist != null && !orderlist.isEmpty()) {
                            if (page == 0) {
                                orderlist.clear();
                            }
                            orderlist.addAll(JSON.parseArray(strMap.get("data"), Order.class));
                            commisionCheckAdapter.notifyDataSetChanged();
                        } else {
                            // Otherwise the page's data becomes the list itself, and the adapter
                            // and load-more listener are set up. This branch also runs for page 0
                            // when the earlier list was empty.
                            orderlist = JSON.parseArray(strMap.get("data"), Order.class);
                            initAdapter();
                            initListener();
                        }
                    } else if (page > 0) {
                        CommisionCheckActivity.this.page = page - 1;
                    }
                }
                // The loading view and the refresh spinner are cleared after every reply, whatever
                // its code.
                dissMissLoadView();
                vfresh_commision.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dissMissLoadView();
                vfresh_commision.setRefreshing(false);
                if (page > 0) {
                    CommisionCheckActivity.this.page = page - 1;
                }
                CustomToast.showToast(CommisionCheckActivity.this, "网络不给力", 1000, 2);
            }
        });
    }

    class RefreshDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            InitApplication.appLog.i("---------------接收到取消订单广播--------");
            // Reloads from page 0 as a pull does, so the list is replaced, not appended to.
            page = 0;
            loadView(page);
        }
    }


}
