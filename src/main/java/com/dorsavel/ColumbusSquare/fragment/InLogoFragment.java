/*
 * Loads a paged list of LogoStatue items from the brand_list endpoint and shows them in a
 * three-column grid with pull-to-refresh and load-more. The request is filtered by status 1 and
 * brandTypeId = type. onCreateView restores type and projectId from the arguments, then initView
 * sets up the refresh control and grid and requests page 0. loadView's response handler builds the
 * list, adapter and load-more listener while the list is null or empty, and otherwise clears or
 * extends the existing list in place. The page field is shared between refresh, load-more and the
 * callbacks, which roll it back when a request fails.
 */
package com.dorsavel.ColumbusSquare.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.R;
import com.dorsavel.ColumbusSquare.adapter.InNewLogoAdapter;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.bean.LogoStatue;
import com.dorsavel.ColumbusSquare.custom.DividerGridItemDecoration;
import com.dorsavel.ColumbusSquare.custom.VRefresh;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The two-argument constructor keeps type and projectId in the arguments too, so a fragment that
 * the platform recreates through the no-arg one reads them back.
 */
@SuppressLint("ValidFragment")
public class InLogoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View baseView;
    private RecyclerView rv_new_logo;
    private int userId;
    private VRefresh vfresh_new_logo;
    /**
     * Null until the first 200 response; the adapter holds this same object, so later pages are
     * added to it in place.
     */
    private List<LogoStatue> logoList;
    private InNewLogoAdapter newLogoAdapter;
    private int width;
    private String time;
    /**
     * Page of the most recent request; 0 is the first page.
     */
    private int page = 0;
    private int projectId;
    private int type = 0;
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    public InLogoFragment(){}
    public InLogoFragment(int type,int projectId) {
        this.type = type;
        this.projectId = projectId;
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putInt("projectId", projectId);
        setArguments(arguments);
    }



    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments overwrite the fields, so a recreated instance gets the values the two-argument
        // constructor stored; with no arguments type and projectId stay 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            projectId = getArguments().getInt("projectId");
        }
        // Assigned before initView because loadView, called from there, shows its loading view on
        // baseView.
        baseView = inflater.inflate(R.layout.fragment_new_inlogo, null);
        initView(baseView);
        return baseView;
    }
    @Override
    protected void initView(View view) {

        vfresh_new_logo = (VRefresh) view.findViewById(R.id.vfresh_new_logo);
        vfresh_new_logo.setColorSchemeResources(R.color.actionbar_txt_color, R.color.actionbar_txt_color);
        vfresh_new_logo.setOnRefreshListener(this);

        rv_new_logo = (RecyclerView) view.findViewById(R.id.rv_new_logo);
        // Three columns; sizeViewWidth divides the screen width by the same count.
        rv_new_logo.setLayoutManager(new GridLayoutManager(getActivity(),3));

        sizeViewWidth();
        loadView(page);
    }

    private void sizeViewWidth() {
        // Integer division: a 1080-pixel screen gives 360, a 1000-pixel one gives 333.
        width = InitApplication.screenWidth / 3;
    }

    @Override
    protected void initListener() {
        // Attached from the response handler, so load-more only becomes possible after a 200
        // response has filled the list.
        vfresh_new_logo.setOnLoadListener(new VRefresh.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // page advances before the request is sent, and a failed request rolls it back.
                page++;
                loadView(page);
            }
        });
    }

    @Override
    protected void initAdapter() {
        // A new adapter is built each time this runs, bound to the list the response just parsed.
        newLogoAdapter = new InNewLogoAdapter(getActivity(), logoList);
        rv_new_logo.setAdapter(newLogoAdapter);
        // initAdapter runs again for every response while the list is empty, and the divider is
        // added to the RecyclerView only once.
        if (rv_new_logo.getItemDecorationCount() == 0) {
            rv_new_logo.addItemDecoration(new DividerGridItemDecoration(getActivity(),R.drawable.lin_item_drawable));
        }

    }

    @Override
    protected void initListenerData() {
    }

    @Override
    public void onRefresh() {
        // Back to the first page, so later load-more requests count up from 0 again.
        page = 0;
        loadView(page);
    }

    /**
     *  获取数据的方法
     * @param page 页码
     */
    void loadView(final int page) {

        showLoadView(baseView);
        String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.brand_list);

        String[] keys = {"status", "brandTypeId", "page"};
        // status is 1 here, and DoneLogoFragment queries the same endpoint with 2. page 0 also
        // clears the list.
        String[] values = {1 + "", type + "", page + ""};
        // For type 2 and page 0 the parameters are status=1, brandTypeId=2, page=0, each as a
        // string.
        Map<String, String> params = CreateMyMap.createMap(keys, values);
        VolleyManager.getJson(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (!TextUtils.isEmpty(jsonObject.toString())) {

                    // The body is read as a string-to-string map: data holds JSON text that is
                    // parsed again, and its content entry becomes the LogoStatue list.
                    Map<String, String> strMap = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                    });
                    if ("200".equals(strMap.get("code"))) {

                        String js = strMap.get("data");
                        Map<String, String> contentmap = JSON.parseObject(js, new TypeReference<LinkedHashMap<String, String>>() {
                        });


                        // A page with no items leaves the list empty, so the next response again
                        // replaces it and rebuilds the adapter rather than appending.
                        if (logoList == null || logoList.isEmpty()) {
                            logoList = JSON.parseArray(contentmap.get("content"), LogoStatue.class);
                            initAdapter();
                            initListener();
                        }else {
                            if (page == 0)
                            {
                                // page is the captured parameter, so only a response to a page 0
                                // request clears the list, even if the field has changed since.
                                logoList.clear();
                            }
                            logoList.addAll(JSON.parseArray(contentmap.get("content"),LogoStatue.class));
                            newLogoAdapter.notifyDataSetChanged();

                        }
                    } else if (page > 0) {
                        // Example: load-more raises page from 2 to 3; a non-200 reply sets it back
                        // to 2, so the next load-more requests page 3 again.
                        InLogoFragment.this.page = page - 1;
                    }
                }
                // Reached on success and on a non-200 code.
                dissMissLoadView();
                vfresh_new_logo.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse (VolleyError volleyError){
                dissMissLoadView();
                vfresh_new_logo.setRefreshing(false);
                // A network error rolls back the page in the same way; page 0 needs no rollback.
                if (page > 0) {
                    InLogoFragment.this.page = page - 1;
                }
                CustomToast.showToast(getActivity(), "网络错误", 1, 2);
            }
            });
        }
    }
