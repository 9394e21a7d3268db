/*
 * Lists viewing confirmations for InitApplication.userId in a RecyclerView with pull-to-refresh
 * and load-more, fetched page by page. Every load goes through loadView, which shows the loading
 * view, sends userId and page, and on code "200" either replaces sList or adds to it. The first
 * screen, a pull and a SEND_SURE broadcast all load page 0. The adapter and the load-more listener
 * are created only when a response arrives while the list is empty, so load-more is unavailable
 * before that.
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
import com.dorsavel.ColumbusSquare.adapter.SureAdapter;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.bean.Sure;
import com.dorsavel.ColumbusSquare.custom.VRefresh;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 看场确认
 */
public class SureActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolbar;
    private RecyclerView recy_sure_list;
    private TextView toolbar_title;
    private VRefresh vfresh_sure;
    private LinearLayoutManager manager;
    private int lastVisibleItem;
    /**
     * Page most recently requested. Load-more raises it before sending, and a failed load-more
     * lowers it again.
     */
    private int page = 0;
    /**
     * A broadcast with this action reloads the list from page 0.
     */
    public static String SEND_SURE = "com.touch.spring.sure";
    /**
     * Starts empty. The first successful response replaces this reference with the parsed array
     * and builds the adapter around it.
     */
    private List<Sure> sList;
    private RefreshSureDataReceiver refreshSureDataReceiver;
    private SureAdapter sureAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure);
        initView();
    }

    @Override
    protected void initView() {
        sList = new ArrayList<>();
        refreshSureDataReceiver = new RefreshSureDataReceiver();
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            toolbar_title.setText("看场确认");
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //下拉刷新
        vfresh_sure = (VRefresh) findViewById(R.id.vfresh_sure);
        vfresh_sure.setColorSchemeResources(R.color.actionbar_txt_color, R.color.actionbar_txt_color);
        vfresh_sure.setOnRefreshListener(this);

        // 看场确认列表
        recy_sure_list = (RecyclerView) findViewById(R.id.recy_sure_list);
        recy_sure_list.setHasFixedSize(true);
        manager = new LinearLayoutManager(this);
        recy_sure_list.setLayoutManager(manager);

        // The first load asks for page 0, and its response creates the adapter.
        loadView(page);
        IntentFilter filter = new IntentFilter();
        filter.addAction(SEND_SURE);
        // The receiver stays registered until this activity is destroyed.
        registerReceiver(refreshSureDataReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshSureDataReceiver);
    }

    /**
     * 确认修改后的广播
     */
    class RefreshSureDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            InitApplication.appLog.i("---------------接收到确认修改--------");
            // Reloads from page 0 as a pull does, so the list is replaced, not appended to.
            page = 0;
            loadView(page);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.out_to_none, R.anim.out_to_right);
    }

    @Override
    protected void initListener() {
        // 加载更多
        vfresh_sure.setOnLoadListener(new VRefresh.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Pages are numbered from 0. Load-more raises the page first, so the first
                // load-more asks for page 1; a failed request rolls it back.
                page++;
                loadView(page);
            }
        });
    }

    @Override
    protected void initAdapter() {
        // sList is reassigned from JSON.parseArray just before this call. If "data" is missing,
        // parseArray returns null and the toast is shown instead of setting an adapter.
        if (sList != null) {
            sureAdapter = new SureAdapter(this, sList);
            recy_sure_list.setAdapter(sureAdapter);
        } else {
            CustomToast.showToast(this, "没有数据", 1000, 2);
        }
    }

    @Override
    protected void initListenerData() {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resets paging, so the next successful response clears the list before
        // adding to it.
        page = 0;
        loadView(page);
    }

    /**
     * 看房列表数据加载方法
     *
     * @param page page
     */
    void loadView(int page) {
        // The page argument shadows the field, so both callbacks use the page this request was
        // made for, even if the field changes while the request is in flight.
        showLoadView();
        String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.sure_list);
        String[] keys = new String[]{"userId", "page"};
        Object[] values = new Object[]{InitApplication.userId + "", page + ""};
        Map<String, Object> params = CreateMyMap.createMap(keys, values);
        VolleyManager.getNoCacheJson(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    Map<String, String> strMap = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                    });
                    InitApplication.appLog.i("--------------看场确认-------strMap：" + strMap);
                    // A non-"200" code for page 0 leaves both the list and the page unchanged. For
                    // a later page it lowers the field: a failed page 3 sets page to 2, so the
                    // next load-more asks for page 3 again.
                    if ("200".equals(strMap.get("code"))) {
                        // A non-empty list is extended in place and the existing adapter is
                        // notified; for page 0 it is cleared first. An empty or null list is
                        // replaced by the parsed data and gets a new adapter and load-more
                        // listener, so this branch runs again after any load that leaves the list
                        // empty.
                        if (sList != null && !sList.isEmpty()) {
                            if (page == 0) {
                                sList.clear();
                            }
                            sList.addAll(JSON.parseArray(strMap.get("data"), Sure.class));
                            sureAdapter.notifyDataSetChanged();
                        } else {
                            sList = JSON.parseArray(strMap.get("data"), Sure.class);
                            initAdapter();
                            initListener();
                        }
                    } else if (page > 0) {
                        SureActivity.this.page = page - 1;
                    }
                }
                // The loading view and refresh spinner are dismissed whatever code came back, and
                // on the error path too.
                dissMissLoadView();
                vfresh_sure.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dissMissLoadView();
                vfresh_sure.setRefreshing(false);
                if (page > 0) {
                    SureActivity.this.page = page - 1;
                }
                CustomToast.showToast(SureActivity.this, "网络不给力", 1000, 2);
            }
        });
    }


}
