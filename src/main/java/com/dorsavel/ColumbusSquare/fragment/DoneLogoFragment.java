/*
 * Loads a paged list of ReadyLogo items from the brand_list endpoint and shows them in a
 * single-column RecyclerView with pull-to-refresh and load-more. The request is filtered by status
 * 2 and brandTypeId = type. onCreateView restores type and projectId from the arguments, and
 * initView wires the refresh control and requests page 0. loadView's response handler builds the
 * list, adapter and load-more listener while the list is null or empty, and otherwise changes the
 * existing list in place. The page field is shared by refresh, load-more and the callbacks, which
 * step it back when a request fails.
 */
package com.dorsavel.ColumbusSquare.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.dorsavel.ColumbusSquare.adapter.LogoRecycleViewAdapter;
import com.dorsavel.ColumbusSquare.bean.ReadyLogo;
import com.dorsavel.ColumbusSquare.custom.DividerItemDecoration;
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
public class DoneLogoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Null until the first 200 response; while it is null or empty, each 200 response replaces it
     * and rebuilds the adapter.
     */
    private List<ReadyLogo> logoList ;

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Values from the arguments overwrite the fields; without arguments both keep their
		// defaults, so type is sent as 0.
		if (getArguments() != null) {
			type = getArguments().getInt("type");
			projectId = getArguments().getInt("projectId");
		}
		// baseView must be assigned before initView, because initView calls loadView, which passes
		// this field to showLoadView.
		baseView = inflater.inflate(R.layout.activity_logo, null);
		initView(baseView);
		return baseView;
	}
	private View baseView;
    private VRefresh vf_projcts_logo;
    private RecyclerView rv_projects_logo;
    private GridLayoutManager gridLayoutManager;
    private LogoRecycleViewAdapter logoRecycleViewAdapter;
    private int projectId;
    private int type = 0;
    private int width;
    /**
     * Last page requested; a failed load-more is undone so the same page is asked for again.
     */
    private int page = 0;

    public DoneLogoFragment(){}
    public DoneLogoFragment(int type,int projectId) {
        this.type = type;
        this.projectId = projectId;
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putInt("projectId", projectId);
        setArguments(arguments);
    }


    @Override
    protected void initView(View view) {

        vf_projcts_logo = (VRefresh) view.findViewById(R.id.vf_projects_logo);
        rv_projects_logo = (RecyclerView) view.findViewById(R.id.rv_projects_logo);
        rv_projects_logo.addItemDecoration(new DividerItemDecoration(getActivity(), 1,R.drawable.lin_item_drawable));
        rv_projects_logo.addItemDecoration(new DividerItemDecoration(getActivity(), 0,R.drawable.lin_item_drawable));

        vf_projcts_logo.setColorSchemeResources(R.color.actionbar_txt_color, R.color.actionbar_txt_color);
        // A pull gesture calls onRefresh, which goes back to page 0.
        vf_projcts_logo.setOnRefreshListener(this);
        rv_projects_logo.setHasFixedSize(true);
        rv_projects_logo.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Only the first page is requested here; the load-more listener is attached after a 200
        // response, so it cannot fire before the list exists.
        loadView(page);
    }

    @Override
    protected void initListener() {
        vf_projcts_logo.setOnLoadListener(new VRefresh.OnLoadListener() {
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
        // The adapter gets logoList itself; later responses clear or extend this same object and
        // call notifyDataSetChanged instead of building a new adapter.
        logoRecycleViewAdapter = new LogoRecycleViewAdapter(getActivity(), logoList);
        rv_projects_logo.setAdapter(logoRecycleViewAdapter);
    }

    @Override
    protected void initListenerData() {

    }

    @Override
    public void onRefresh() {
        page = 0;
        loadView(page);
    }

    /**
     *
     * @param page 页码
     */
    void loadView(final int page) {

        // page 0 also clears the existing items.
        showLoadView(baseView);
        String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.brand_list);

        String[] keys = {"status", "brandTypeId", "page"};
        // All values are sent as strings; for type 3 and page 1 the query carries status=2,
        // brandTypeId=3, page=1.
        String[] values = {2 + "", type + "", page + ""};
        Map<String, String> params = CreateMyMap.createMap(keys, values);
        VolleyManager.getJson(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (!TextUtils.isEmpty(jsonObject.toString())) {

                    // The body is read as a string map, so data holds JSON text that is parsed
                    // again, and its content entry is parsed as a ReadyLogo array.
                    Map<String, String> strMap = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                    });
                    if ("200".equals(strMap.get("code"))) {

                        String js = strMap.get("data");
                        Map<String, String> contentmap = JSON.parseObject(js, new TypeReference<LinkedHashMap<String, String>>() {
                        });


                        // A 200 response with no items leaves the list empty, so the next response
                        // takes this branch again instead of appending.
                        if (logoList == null || logoList.isEmpty()) {
                            logoList = JSON.parseArray(contentmap.get("content"), ReadyLogo.class);
                            initAdapter();
                            initListener();
                        }else {
                            // This is the captured parameter, not the field, so the check uses the
                            // page this request was sent for.
                            if (page == 0)
                            {
                                logoList.clear();
                            }
                                logoList.addAll(JSON.parseArray(contentmap.get("content"), ReadyLogo.class));
                                logoRecycleViewAdapter.notifyDataSetChanged();

                        }
                    } else if (page > 0) {
                        // Example: load-more moves page from 0 to 1; a non-200 reply sets it back
                        // to 0, so the next load-more asks for page 1 again.
                        DoneLogoFragment.this.page = page - 1;
                    }
                }
                // Runs both on success and on a non-200 code.
                dissMissLoadView();
                vf_projcts_logo.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse (VolleyError volleyError){
                dissMissLoadView();
                vf_projcts_logo.setRefreshing(false);
                if (page > 0) {
                    DoneLogoFragment.this.page = page - 1;
                }
                CustomToast.showToast(getActivity(), "网络错误", 1, 2);
            }
            });
        }

}
