/*
 * Shows a project's logo categories as tabbed pages, with a pair of toggle buttons that switch a
 * shared mode. initView reads "projectId", swaps the toolbar title for an inflated two-button view
 * and starts loadLogo; onCreate then attaches the button listeners. loadLogo fetches the type list
 * and, on code "200", stores it in tList and builds the pager adapter. Each toggle writes the
 * public static statue (1 or 2) and rebuilds the adapter. onResume resets statue to 1.
 */
package com.dorsavel.ColumbusSquare;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.adapter.NewLogoAdapter;
import com.dorsavel.ColumbusSquare.bean.Type;
import com.dorsavel.ColumbusSquare.custom.PagerSlidingTabStrip;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewLogoActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private ViewPager vp_new_logo_view;
    /**
     * The same fixed tab titles go to every NewLogoAdapter built, whatever the server returns.
     */
    private String[] titles = {"餐饮", "服装", "珠宝", "影院", "KTV", "手表", "娱乐"};
    private PagerSlidingTabStrip pager_new_logo_tab;
    private NewLogoAdapter newLogoAdapter;
    private int project_id;
    private List<Type> tList;
    private FrameLayout fl_toolbar;
    private TextView tv_done, tv_undone;
    /**
     * Being public and static, statue is shared by every instance and readable from other classes;
     * 1 goes with tv_done, 2 with tv_undone.
     */
    public static int statue = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_logo);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        project_id = getIntent().getExtras().getInt("projectId");
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        fl_toolbar = (FrameLayout) findViewById(R.id.fl_toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            // The title TextView is hidden because the inflated done/undone view added to
            // fl_toolbar takes its place.
            toolbar_title.setVisibility(View.GONE);
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The view is inflated without a parent and then added to fl_toolbar by hand. Its two
        // buttons therefore have to be found through view, not through the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.item_logo_type, null);
        fl_toolbar.addView(view);
        tv_done = (TextView) view.findViewById(R.id.tv_done);
        tv_undone = (TextView) view.findViewById(R.id.tv_undone);

        pager_new_logo_tab = (PagerSlidingTabStrip) findViewById(R.id.pager_new_logo_tab);
        vp_new_logo_view = (ViewPager) findViewById(R.id.vp_new_logo_view);

        // The request completes later, so tList stays null until a "200" reply arrives.
        loadLogo();
    }

    @Override
    protected void initListener() {
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_done.setBackgroundResource(R.drawable.shape_deep_check);
                tv_undone.setBackgroundResource(R.drawable.shape_undeep_uncheck);
                // statue is written before initAdapter builds a fresh adapter. Tapping either
                // button before the data arrives only shows the "no data" toast, because tList is
                // still null.
                statue = 1;
                initAdapter();
            }
        });
        tv_undone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_undone.setBackgroundResource(R.drawable.shape_undeep_check);
                tv_done.setBackgroundResource(R.drawable.shape_deep_uncheck);
                statue = 2;
                initAdapter();
            }
        });
    }

    @Override
    protected void initAdapter() {
        // Only null is rejected here; an empty but non-null list still builds an adapter.
        if (tList != null) {
            newLogoAdapter = new NewLogoAdapter(getSupportFragmentManager(), titles, project_id, tList);
            vp_new_logo_view.setAdapter(newLogoAdapter);
            pager_new_logo_tab.setViewPager(vp_new_logo_view);
        }else {
            CustomToast.showToast(NewLogoActivity.this,"没有数据",1000,2);
        }
    }

    @Override
    protected void initListenerData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onCreate, so a value left by
        // another instance is overwritten with 1.
        statue = 1;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity. Any
     * message it receives, whatever its what, rebuilds the adapter.
     */
    private Handler mHanler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initAdapter();
        }
    };

    public void loadLogo() {
        String url = (getRes().getString(R.string.url_root)
                + getRes().getString(R.string.logo_type));
        String[] keys = new String[]{"projectId"};
        Object[] values = new Object[]{"" + project_id};
        Map<String, Object> params = CreateMyMap.createMap(keys, values);


        VolleyManager.getNoCacheJson(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {


                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    Map<String, String> strMap = JSON.parseObject(jsonObject.toString(),
                            new TypeReference<LinkedHashMap<String, String>>(){});

                    // Any other code does nothing: no toast, and tList keeps its previous value.
                    if ("200".equals(strMap.get("code"))) {
                        String js = strMap.get("data");
                        Map<String,String> contentmap = JSON.parseObject(js,
                                new TypeReference<LinkedHashMap<String, String>>(){});

                        // "content" is itself a JSON array string, parsed into Type beans; data is
                        // therefore unwrapped three times, as top-level map, data map, then array.
                        tList = JSON.parseArray(contentmap.get("content"), Type.class);

                        initAdapter();

                    }
                }
            }
        }, new Response.ErrorListener() {
            // On a network error tList stays at its previous value, and the user is told.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(NewLogoActivity.this, "网络错误", 1000, 2);
            }
        });
    }
}
