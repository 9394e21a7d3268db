/*
 * Shows one project's detail screen: an image pager with page dots, text sections, area images, a
 * short comment list, and actions to order, view commission, call, comment and share. onCreate
 * runs initView, which reads the project id, builds views and the call popup, starts two network
 * loads and registers a broadcast receiver; initListener then wires the buttons. The detail
 * response fills the field detail and hands off to initAdapter, which builds every section. The
 * comment response fills or refills commentsList. A repeating Runnable polls the scroll offset to
 * switch the toolbar background, and onPause and onResume stop and restart it.
 */
package com.dorsavel.ColumbusSquare;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.adapter.CommentAdapter;
import com.dorsavel.ColumbusSquare.adapter.ViewPagerAdapter;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.bean.Comment;
import com.dorsavel.ColumbusSquare.bean.ProjectArea;
import com.dorsavel.ColumbusSquare.bean.ProjectDtail;
import com.dorsavel.ColumbusSquare.bean.ProjectImage;
import com.dorsavel.ColumbusSquare.custom.BottomScrollView;
import com.dorsavel.ColumbusSquare.custom.DephTransformer;
import com.dorsavel.ColumbusSquare.custom.DividerItemDecoration;
import com.dorsavel.ColumbusSquare.custom.MoreTextView;
import com.dorsavel.ColumbusSquare.dialog.ShareAppDialog;
import com.dorsavel.ColumbusSquare.share.ItemClickListenter;
import com.dorsavel.ColumbusSquare.utils.Constant;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.utils.DensityUtil;
import com.dorsavel.ColumbusSquare.utils.SkipToView;
import com.dorsavel.ColumbusSquare.volley.BitmapCache;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 项目详情
 */

public class ProjectDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts empty and is replaced by the image list of the loaded detail in initAdapter; its size
     * drives the dot count and the wrap-around in setCurrentDot.
     */
    private List<ProjectImage> imgaeList;
    private LayoutInflater inflater;
    private ViewPagerAdapter viewPagerAdapter;
    private Toolbar toolbar;
    private BottomScrollView scroll;
    private Button btn_order;
    private LinearLayout btn_commision,btn_is_call;
    private TextView toolbar_title;
    /**
     * Read from the "project_id" intent extra; sent with every request and passed on to each
     * screen opened from here.
     */
    private int project_id;
    private String name;
    private boolean isLoop = true;

    /*顶部vp_dot*/
    private LinearLayout ll_points;
    /**
     * One dot view per pager image, taken from ll_points by child index; exactly one dot is
     * enabled, the one at currentIndex.
     */
    private ImageView[] dots;
    private int currentIndex;
    private ViewPager vp;
    /*项目详细信息*/
    private ProjectDtail detail;
    private LinearLayout ll_project_description;
    /**
     * Maps an area id to the image view shown for that area; the click listeners set from it send
     * that id to TouchDistrictImageActivity.
     */
    private HashMap<Integer, ImageView> map;
    /*区域图片列表*/
    private List<ImageView> pList;

    /*评论*/
    private ImageView btn_comment;
    private EditText edit_commnet;
    private TextView tv_send_comment;
    private RecyclerView recy_comment_lsit;
    private CommentAdapter commentAdapter;
    /**
     * Null until the first comment response; after that it is refilled in place so the adapter
     * built around it keeps working.
     */
    private List<Comment> commentsList;
  //电话号码
    private  PopupWindow popupWindow_call;
    private RelativeLayout ll_comment;
    private View parent;
    private TextView tv_call_cancel,tv_call_num;
    private String num;
    //点击全部栋位
    private int districtPosition;
    private ShareAppDialog shareAppDialog;
    /**
     * Reloads comments whenever a broadcast with CommentActivity.dataAction arrives; registered in
     * initView and unregistered in onDestroy.
     */
    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            InitApplication.appLog.i("------------重新加载评论！------");
            loadCommentData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        // initView must run first, because initListener attaches listeners to views and to the
        // popup that initView creates.
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        // Needs the launching intent to carry extras; getExtras() is used without a null check.
        project_id = getIntent().getExtras().getInt("project_id");
        name = getIntent().getExtras().getString("title");
        Log.i("POLKIM", "project_id" + project_id);
        imgaeList = new ArrayList<ProjectImage>();
        inflater = LayoutInflater.from(this);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if(toolbar!=null){
            toolbar.setBackgroundResource(R.color.touming);
            toolbar_title.setText(name);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setOnMenuItemClickListener(onMenuItemClick);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        View view = getLayoutInflater().inflate(R.layout.popwindow_is_call,null);
        // Full width and as tall as its content, so it reads as a sheet along the bottom edge when
        // shown with Gravity.BOTTOM.
        popupWindow_call = new  PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_call.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_call.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focus and the non-null background drawable let the popup take input and respond to taps
        // outside it.
        popupWindow_call.setFocusable(true);
        popupWindow_call.setBackgroundDrawable(new BitmapDrawable());

        parent = findViewById(R.id.parent);
        tv_call_cancel=(TextView)view.findViewById(R.id.tv_call_cancel);
        tv_call_num=(TextView)view.findViewById(R.id.tv_call_num);
        btn_commision = (LinearLayout) findViewById(R.id.btn_commision);
        btn_order = (Button) findViewById(R.id.btn_order);
        btn_is_call = (LinearLayout)findViewById(R.id.btn_is_call);
        ll_points = (LinearLayout) findViewById(R.id.ll_points);
        ll_project_description = (LinearLayout) findViewById(R.id.ll_project_description);
        btn_comment = (ImageView) findViewById(R.id.btn_comment);
        vp = (ViewPager) findViewById(R.id.vpager_project_detail);
        pList = new ArrayList<>();
        map = new HashMap<>();
        // Both requests are sent before the comment RecyclerView is set up; Volley delivers
        // responses on the main thread later, so the views found below exist by the time a
        // response arrives.
        loadProjectDetail(project_id);
        recy_comment_lsit = (RecyclerView) findViewById(R.id.recy_comment_list);
        recy_comment_lsit.setHasFixedSize(true);
        recy_comment_lsit.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.lin_item_drawable));
        recy_comment_lsit.setLayoutManager(new LinearLayoutManager(this));
        loadCommentData();

        scroll = (BottomScrollView) findViewById(R.id.bsview_project_detail);
        // Starts the toolbar polling loop; onResume posts the same Runnable again.
        heightHanlder.postDelayed(heightRun, 200);
        // Pairs with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter(CommentActivity.dataAction);
        registerReceiver(dataReceiver, filter);
    }

    private Handler heightHanlder = new Handler();
    /**
     * Polls every 200 ms instead of listening to scroll events. Once the scroll offset passes 150
     * dp, converted to pixels by DensityUtil.dip2px, the toolbar gets the opaque toolbar_bg
     * drawable; otherwise it goes back to the transparent touming colour. Each run re-posts
     * itself, so only removeCallbacks in onPause stops it.
     */
    Runnable heightRun = new Runnable() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void run() {
            scrollHeight = scroll.getScrollY();
            if (scrollHeight > DensityUtil.dip2px(ProjectDetailActivity.this, 150))
                toolbar.setBackground(getRes().getDrawable(R.drawable.toolbar_bg));
            else
                toolbar.setBackgroundColor(getRes().getColor(R.color.touming));
            heightHanlder.postDelayed(this, 200);
        }
    };

    /**
     * Sets the alpha of the whole activity window: 0.5f dims it while the call popup is open, and
     * 1f restores it when the popup is dismissed.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when CommentActivity is opened; a return from it reloads
        // the comments. Other codes, such as the login result, do nothing here.
        switch(requestCode){
            case 1:
                loadCommentData();
                break;
        }
    }

    /**
     * Asks for page 0 with size 5, so at most five comments are requested. The response is read as
     * a string map whose "code" must be "200"; its "data" string is parsed again as a map, and
     * that map's "content" is parsed into Comment objects. A null top-level map produces no toast,
     * while a non-200 code or a network error does.
     */
    private void loadCommentData() {
        String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.get_comment);
        InitApplication.appLog.i("-----------项目评论----------url---" + url);
        String[] keys = new String[]{"page","size", "projectId"};
        Object[] values = new Object[]{0,5, project_id};
        Map<String, Object> parame = CreateMyMap.createMap(keys, values);
        VolleyManager.getNoCacheJson(url, parame, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                Map<String, String> map = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                });
                if (null != map) {
                    if ("200".equals(map.get("code"))) {
                        final String js = map.get("data");
                        InitApplication.appLog.i("-----------项目评论----------js---" + js);
                        final Map<String, String> contentmap = JSON.parseObject(js, new TypeReference<LinkedHashMap<String, String>>() {
                        });
                        // Once the list holds comments, later responses refill it in place, resize
                        // it and refresh the adapter.
                        if (commentsList != null && !commentsList.isEmpty()) {
                            commentsList.clear();
                            commentsList.addAll(JSON.parseArray(contentmap.get("content"), Comment.class));
                            if (null != commentsList && !commentsList.isEmpty()) {
                                // The list is sized to show every row, with no scrolling of its
                                // own: for example 3 comments at a comment_height of 80 px give a
                                // height of 240 px.
                                recy_comment_lsit.getLayoutParams().height = commentsList.size() * (int) getResources().getDimension(R.dimen.comment_height);
                                commentAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // The first non-empty response, or any response while the list is
                            // still empty, builds a fresh list and adapter.
                            commentsList = JSON.parseArray(contentmap.get("content"), Comment.class);
                            initcommentAdapter();
                        }

                    } else {
                        CustomToast.showToast(ProjectDetailActivity.this, "网络不给力", 1000, 2);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(ProjectDetailActivity.this, "网络不给力", 1000, 2);
            }
        });
    }

    /**
     * Gives the RecyclerView the same height rule as a refresh, rows times comment_height, and
     * then attaches the adapter; it is called only once commentsList has been parsed.
     */
    private void initcommentAdapter() {
        commentAdapter = new CommentAdapter(this, commentsList);
        recy_comment_lsit.getLayoutParams().height = commentsList.size() * (int) getResources().getDimension(R.dimen.comment_height);
        recy_comment_lsit.setAdapter(commentAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the menu_main items show in the toolbar; clicks on them reach
        // onMenuItemClick.
        return true;
    }
    private  int scrollHeight;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    Runnable getY = new Runnable() {

        @Override
        public void run() {
            if (scroll.getScaleY() < 150) {
                mHandler.postDelayed(this, 500);
            } else {
                toolbar.setBackgroundColor(getRes().getColor(R.color.deepskyblue));
            }
        }
    };
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_edit:
                    // Nothing is shared before the detail has loaded; a project without images
                    // shares no image.
                    if (detail == null) {
                        break;
                    }
                    List<ProjectImage> images = detail.getBaseProjectImageList();
                    // The share dialog gets the project profile as text, the first image's full
                    // URL or null, and a link made from url_root_Huang plus the project id.
                    shareAppDialog = new ShareAppDialog.Builder(ProjectDetailActivity.this).setGvItemClick("", new ItemClickListenter(ProjectDetailActivity.this, detail.getProfile(),
                            images == null || images.isEmpty() ? null : getRes().getString(R.string.url_root) + images.get(0).getPath(), getRes().getString(R.string.url_root_Huang) + project_id)).setNoButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareAppDialog.dismiss();
                        }
                    }).show();

                    break;
            }
            return true;
        }
    };
    /**监听**/
    @Override
    protected void initListener() {
        // Dismissing the call popup in any way restores full window opacity through
        // poponDismissListener.
        popupWindow_call.setOnDismissListener(new poponDismissListener());
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("KIMLOP", "position:" + position);
                // Page changes keep the dot row in step with the pager.
                setCurrentDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty phone means no login, so the login screen opens instead of
                // the order screen.
                if(TextUtils.isEmpty(InitApplication.phone)){
                    Intent intent=new Intent(ProjectDetailActivity.this,LoginActivity.class);
                    overridePendingTransition(R.anim.out_to_none,R.anim.in_from_right);
                    startActivityForResult(intent, Constant.LOGIN);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putInt("project_id", project_id);
                    SkipToView.skipToActivityWithAnimAndBundle(ProjectDetailActivity.this, OrderActivity.class, R.anim.slide_in_from_bottom, 0, bundle);
                }
            }
        });
        btn_commision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("project_id", project_id);
                SkipToView.skipToActivityWithAnimAndBundle(ProjectDetailActivity.this, CommisionActivity.class, R.anim.slide_in_from_bottom, 0, bundle);
            }
        });
        btn_is_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown at the bottom of the root view with offsets of 5 px, and the window dims
                // to match.
                popupWindow_call.showAtLocation(parent,Gravity.BOTTOM,5,5);
                backgroundAlpha(0.5f);

            }
        });
        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment entry needs a logged-in phone; otherwise it goes to login without a
                // result code.
                if (null == InitApplication.phone) {
                    SkipToView.skipToActivity(ProjectDetailActivity.this, LoginActivity.class);
                } else {
                    Bundle bundleToComment = new Bundle();
                    bundleToComment.putInt("projectId", project_id);
                    Intent intent = new Intent(ProjectDetailActivity.this, CommentActivity.class);
                    intent.putExtras(bundleToComment);
                    // Request code 1 is what onActivityResult checks to reload comments.
                    startActivityForResult(intent,1);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_none);
                }
            }
        });
        tv_call_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_call.dismiss();
                popupWindow_call.setOnDismissListener(new poponDismissListener());
            }
        });
        tv_call_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = tv_call_num.getText().toString().trim();
                 // ACTION_DIAL opens the dialer with the number filled in and does not place the
                 // call; the number is the text initAdapter copied from the project detail.
                 Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
                 startActivity(intentCall);
            }
        });
    }

    /**
     * Returns early for a negative position or one equal to the current dot. A position past the
     * last image wraps by modulo: with 3 images, position 4 becomes 1. That dot is enabled and the
     * previous one disabled. Needs initDots to have run, because dots is read directly.
     */
    private void setCurrentDot(int position) {
        if (position < 0 || currentIndex == position) {
            return;
        }
        if(position > imgaeList.size()-1){
            position = position %imgaeList.size();
        }
        dots[position].setEnabled(true);
        dots[currentIndex].setEnabled(false);
        currentIndex = position;
    }

    @Override
    protected void initAdapter() {
        // Runs only from a successful detail response, so detail is non-null here.
        tv_call_num.setText(detail.getPhone());
        imgaeList = detail.getBaseProjectImageList();
        /**显示点**/
        for (int i = 0; i < imgaeList.size(); i++) {
            // Adds one dot view per image to ll_points; initDots later reads them back by child
            // index, so ll_points must not hold other children ahead of them.
            ll_points.addView(inflater.inflate(R.layout.vp_dot, null));
        }
        // With no images the pager gets no adapter and no dots are built.
        if (imgaeList.size() > 0) {
            initDots(ll_points);
            viewPagerAdapter = new ViewPagerAdapter(this, imgaeList);
            vp.setPageTransformer(true,new DephTransformer());
            vp.setAdapter(viewPagerAdapter);
        }

        /**显示项目详细信息**/
        String profile = detail.getProfile();
        String area = detail.getArea();
        String openDate = detail.getOpenDate();
        String phone = detail.getPhone();
        String address = detail.getAddress();

        StringBuilder builder = new StringBuilder();
        // All five fields are joined only to decide whether the introduction block appears at all;
        // a missing field adds nothing.
        for (String field : new String[]{profile, area, openDate, phone, address}) {
            if (field != null) {
                builder.append(field);
            }
        }
        // When all five fields are null or empty, the introduction block is left out.
        if (!TextUtils.isEmpty(builder.toString()))

        {
            /*项目描述*/
            View viewjieshao = LayoutInflater.from(ProjectDetailActivity.this).inflate(R.layout.item_project_detail, null);
            TextView tv_project_item_title = (TextView) viewjieshao.findViewById(R.id.tv_project_item_title);
            tv_project_item_title.setText("项目介绍");
            TextView tv_project_disteect_more = (TextView) viewjieshao.findViewById(R.id.tv_project_disteect_more);
            tv_project_disteect_more.setVisibility(View.GONE);
            ImageView img_distrect = (ImageView) viewjieshao.findViewById(R.id.img_distrect);
            img_distrect.setVisibility(View.GONE);
            StringBuilder details = new StringBuilder();
            // Only non-empty fields are written, each with its label. For example, a profile of
            // "A" and a phone of "1" give "A\n" followed by the phone label, "1" and two newlines.
            if (!TextUtils.isEmpty(profile)) {
                details.append(profile + "\n");
            }
            if (!TextUtils.isEmpty(area)) {
                details.append("商业面积：" + area + "\n\n");
            }
            if (!TextUtils.isEmpty(openDate)) {
                details.append("开业时间：" + openDate + "\n\n");
            }
            if (!TextUtils.isEmpty(phone)) {
                details.append("联系电话：" + phone + "\n\n");
            }
            if (!TextUtils.isEmpty(address)) {
                details.append("项目地址：" + address);
            }
            MoreTextView more_tv_detail = (MoreTextView) viewjieshao.findViewById(R.id.more_tv_detail);
            more_tv_detail.setText(details);
            ll_project_description.addView(viewjieshao);
        }
        // The positioning section has no image and no "more" link; it appears only when target
        // text exists.
        String targert = detail.getTarget();
        if(!TextUtils.isEmpty(targert)){
            /*项目定位*/
            View viewTarget = LayoutInflater.from(ProjectDetailActivity.this).inflate(R.layout.item_project_detail, null);
            TextView tv_project_item_title = (TextView) viewTarget.findViewById(R.id.tv_project_item_title);
            tv_project_item_title.setText("项目定位");
            TextView tv_project_disteect_more = (TextView) viewTarget.findViewById(R.id.tv_project_disteect_more);
            tv_project_disteect_more.setVisibility(View.GONE);
            ImageView img_distrect = (ImageView) viewTarget.findViewById(R.id.img_distrect);
            img_distrect.setVisibility(View.GONE);
            MoreTextView more_tv_detail = (MoreTextView) viewTarget.findViewById(R.id.more_tv_detail);
            more_tv_detail.setText(targert);
            ll_project_description.addView(viewTarget);
        }
        String manager = detail.getManagementTeam();
        // The management section hides its image but keeps a "more" link that opens
        // AboutTeamActivity with the project id.
        if(!TextUtils.isEmpty(manager)){
            /*管理团队*/
            View viewManager = LayoutInflater.from(ProjectDetailActivity.this).inflate(R.layout.item_project_detail, null);
            TextView tv_project_item_title = (TextView) viewManager.findViewById(R.id.tv_project_item_title);
            tv_project_item_title.setText("管理团队");
            ImageView img_distrect = (ImageView) viewManager.findViewById(R.id.img_distrect);
            img_distrect.setVisibility(View.GONE);
            MoreTextView more_tv_detail = (MoreTextView) viewManager.findViewById(R.id.more_tv_detail);
            more_tv_detail.setText(manager);
            TextView tv_project_disteect_more = (TextView) viewManager.findViewById(R.id.tv_project_disteect_more);
            tv_project_disteect_more.setText("查看更多>");
            tv_project_disteect_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("projectId", project_id);
                    Log.i("POLKIM", "tuan:" + project_id);
                    SkipToView.skipToActivityWithAnimAndBundle(ProjectDetailActivity.this, AboutTeamActivity.class, R.anim.in_from_right, R.anim.out_to_none, bundle);
                }
            });
            ll_project_description.addView(viewManager);
        }
        /*加载区域栋位布局并把区域图片按区域id存储到map里*/
        if(detail.getBaseProjectAreaList()!=null){
            for (int i = 0; i < detail.getBaseProjectAreaList().size(); i++) {
                districtPosition = i;
                View view = LayoutInflater.from(ProjectDetailActivity.this).inflate(R.layout.item_project_detail, null);
                TextView tv_project_item_title = (TextView) view.findViewById(R.id.tv_project_item_title);
                tv_project_item_title.setText(detail.getBaseProjectAreaList().get(i).getTitle());
                ImageView img_distrect = (ImageView) view.findViewById(R.id.img_distrect);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(InitApplication.screenWidth, InitApplication.screenWidth / 3);
                img_distrect.setLayoutParams(params);
                String imgUrl = getResources().getString(R.string.url_root) + detail.getBaseProjectAreaList().get(i).getImage();
                // The image is first looked up through BitmapCache; only when that call returns
                // false is it fetched with VolleyManager, with background_img as the placeholder.
                if (!BitmapCache.getInstern().getSDCardBitmap(imgUrl, img_distrect, new BitmapCache.CallBackSDcardImg() {
                            @Override
                            public void setImgToView(Bitmap bitmap, ImageView imgView) {
                                imgView.setImageBitmap(bitmap);
                            }
                        }
                )) {
                    VolleyManager.loadImage(img_distrect, imgUrl, R.drawable.background_img);
                }
                MoreTextView more_tv_detail = (MoreTextView) view.findViewById(R.id.more_tv_detail);
                more_tv_detail.setText(detail.getBaseProjectAreaList().get(i).getDescription());
                ll_project_description.addView(view);
                TextView tv_project_disteect_more = (TextView) view.findViewById(R.id.tv_project_disteect_more);
                tv_project_disteect_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("projectId", project_id);
                        // Every area's "more" link passes the project id, not the area id.
                        SkipToView.skipToActivityWithAnimAndBundle(ProjectDetailActivity.this, NewLogoActivity.class, R.anim.in_from_right, R.anim.out_to_none, bundle);
                    }
                });
                // A first listener that does nothing; the loop over map below replaces it with one
                // that carries the area id.
                img_distrect.setOnClickListener(this);
                // Areas that share an id overwrite each other here, so only the last image stored
                // for an id gets the id-carrying listener.
                map.put(detail.getBaseProjectAreaList().get(i).getId(), img_distrect);
            }
            Iterator<Map.Entry<Integer, ImageView>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, ImageView> entry = iter.next();
                // Copied into a final local so that each listener keeps its own area id.
                final int key = entry.getKey();
                entry.getValue().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("districtImID", key);
                        SkipToView.skipToActivityWithAnimAndBundle(ProjectDetailActivity.this, TouchDistrictImageActivity.class, R.anim.in_from_right, R.anim.out_to_none, bundle);
                    }
                });

            }
        }

    }

    @Override
    protected void initListenerData() {

    }

    /**
     * Handles the placeholder clicks set on area images; it does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    private void initDots(LinearLayout ll_points) {
        // The array has one slot per pager image, filled from the first children of ll_points;
        // each dot starts disabled, and then dot 0 is enabled and currentIndex reset to 0.
        dots = new ImageView[imgaeList.size()];
        if (imgaeList.size() >= 0) {
            for (int i = 0; i < imgaeList.size(); i++) {
                dots[i] = (ImageView) ll_points.getChildAt(i);
                dots[i].setEnabled(false);
            }
            currentIndex = 0;
            dots[currentIndex].setEnabled(true);
        }
    }

    /**
     * 请求项目全部信息
     *
     * @param projectId
     */
    private void loadProjectDetail(int projectId) {
        // Sends only the project id. The response is decoded in three steps, a string map, then
        // its "data" map, then "content" into a ProjectDtail, and that result drives initAdapter.
        // A non-200 code or a network error shows a toast and leaves detail null.
        String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.project_detail);
        InitApplication.appLog.i("-----------项目详情----------url---" + url);
        String[] keys = new String[]{"id"};
        Object[] values = new Object[]{projectId};
        Map<String, Object> parame = CreateMyMap.createMap(keys, values);
        VolleyManager.getNoCacheJson(url, parame, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                Map<String, String> map = JSON.parseObject(jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                });
                if (null != map) {
                    if ("200".equals(map.get("code"))) {
                        final String js = map.get("data");
                        final Map<String, String> contentmap = JSON.parseObject(js, new TypeReference<LinkedHashMap<String, String>>() {
                        });
                        InitApplication.appLog.i("--------project---js-----------" + js);
                        detail = JSON.parseObject(contentmap.get("content"), ProjectDtail.class);
                        initAdapter();
                    } else {
                        CustomToast.showToast(ProjectDetailActivity.this, "网络不给力", 1000, 2);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CustomToast.showToast(ProjectDetailActivity.this, "网络不给力", 1000, 2);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the toolbar polling while the screen is not visible; onResume starts it again.
        heightHanlder.removeCallbacks(heightRun);

    }

    @Override
    protected void onResume() {
        super.onResume();
        heightHanlder.postDelayed(heightRun, 200);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        popupWindow_call.setOnDismissListener(new poponDismissListener());
    }
    /**
     * Puts the window back to full opacity when the call popup closes.
     */
    class poponDismissListener   implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLoop = false;
        // Pairs with registerReceiver in initView.
        unregisterReceiver(dataReceiver);
    }
}
