/*
 * Shows the district images for one district in a full-screen pager. The id comes from the
 * "districtImID" int extra, one request fetches the images, and a close button finishes the
 * activity. It extends plain Activity rather than BaseActivity and hides the window title itself.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.adapter.DisctrctAdapter;
import com.dorsavel.ColumbusSquare.bean.DiscritImage;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 看房进来后的区位图
 */
public class TouchDistrictImageActivity extends Activity {
    private DisctrctAdapter districtAdapter;
    private List<DiscritImage> dList;
    private ViewPager vp_discrit;
    private ImageView img_discrit_close;
    private int districtImID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; if the content is already set,
        // the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zoom_district);
        initView();
        initListener();
    }

    private void initView() {
        img_discrit_close = (ImageView) findViewById(R.id.img_discrit_close);
        vp_discrit = (ViewPager) findViewById(R.id.vp_discrit);

        // If there are no extras, getExtras() is null and this line throws. A missing key gives 0,
        // which is still sent as the id.
        districtImID = getIntent().getExtras().getInt("districtImID");
        loadDistrictList();
    }

    private void initListener() {
        img_discrit_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 全局区位图加载方法
     */
    private void loadDistrictList() {
        // The id is the only parameter sent. The response is used only when its code is "200"; a
        // network error shows a toast.
        String url = getResources().getString(R.string.url_root) + getResources().getString(R.string.distirct_list);
        String[] keys = new String[]{"id"};
        String[] values = new String[]{districtImID + ""};
        Map<String, String> params = CreateMyMap.createMap(keys, values);
        VolleyManager.getJson(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    Map<String, String> strMap = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                    });
                    if ("200".equals(strMap.get("code"))) {
                        // Data is taken only while dList is null or empty, so a list already shown
                        // is never replaced. An empty response or a non-"200" code leaves the
                        // pager without an adapter.
                        if (dList == null || dList.isEmpty()) {
                            dList = JSON.parseArray(strMap.get("data"), DiscritImage.class);
                            initAdapter();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(TouchDistrictImageActivity.this, "网络不给力", 1000, 2);
            }
        });
    }

// 区位图适配器

    private void initAdapter() {
        // Called only after dList has been set from the response, so the pager gets the parsed
        // list.
        districtAdapter = new DisctrctAdapter(this, dList);
        vp_discrit.setAdapter(districtAdapter);
    }
}
