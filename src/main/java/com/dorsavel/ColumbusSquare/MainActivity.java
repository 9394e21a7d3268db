/*
 * Runs the home screen: a pull-to-refresh list of projects, a navigation drawer of five entries,
 * and the signed-in user's avatar and name. At creation it loads stored login data from
 * SharedPreferences into static fields on InitApplication and registers a MyHandler with the
 * application. It then starts the project list request, and the profile request too if a phone
 * number is stored. Drawer entries and the avatar send a user with no phone number to
 * LoginActivity. Results from the login and profile screens come back through onActivityResult,
 * which updates the drawer and the profile views. MyHandler takes messages that change the avatar
 * or name while this screen is alive.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.adapter.ProjectAdapter;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.bean.Person;
import com.dorsavel.ColumbusSquare.bean.Project;
import com.dorsavel.ColumbusSquare.custom.CircleImageView;
import com.dorsavel.ColumbusSquare.utils.Constant;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.utils.SkipToView;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Each entry's index in this array is the checkedId that clickItem passes to skipToActivity,
     * so the order must match that method's switch cases 0 to 4.
     */
    final int[] radioIds = { R.id.rd_left_person, R.id.rd_left_information,
            R.id.rd_left_commision,  R.id.rd_left_sure,
            R.id.rd_left_setting };
    /**
     * Filled by initView in the same order as radioIds, so radios[i] is the button for
     * radioIds[i].
     */
    RadioButton[] radios = new RadioButton[radioIds.length];
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always gives a difference above 2000 ms and only shows the toast.
     */
    private long exitTime;
    private ProjectAdapter projectAdapter;
    private ImageView img_photo;
    private CircleImageView img_small_photo;
    private TextView tv_login_name, toolbar_title, tv_version;

    private DrawerLayout drawer_layout;
    private ActionBarDrawerToggle drawerToggle;
    private SwipeRefreshLayout sfl_projects_list;
    private RecyclerView lv_project_view;
    private Toolbar toolbar;
    /**
     * Stays null until the first successful list response. The adapter is built over this same
     * list object, so later refreshes change it in place.
     */
    private List<Project> pList;
    private TextView btn_msg_count;
    private SharedPreferences sp;

    /**
     * Profile from the most recent successful person_info response; initPhotoAndName reads it.
     */
    private Person person;
    private RadioButton rd_left_sure;
    public static String  MODIFY_COUNT = "com.dorsavel.modify.count";
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initListener();
    }


    @Override
    protected void initView() {
        // initdate must run first: it fills InitApplication.phone, which the profile check at the
        // end of this method reads, and it registers the handler before any message can arrive.
        initdate();
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title=(TextView) findViewById(R.id.toolbar_title);
        // Only the toolbar is null-checked; toolbar_title is set inside the check because the
        // custom title view replaces the default title, which is blanked.
        if (toolbar != null) {
            toolbar_title.setText(R.string.gelubu);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        for (int i = 0; i < radioIds.length; i++) {
            radios[i] = (RadioButton) findViewById(radioIds[i]);
            radios[i].setOnClickListener(clickItem);
        }
        img_photo = (ImageView) findViewById(R.id.img_photo);
        img_small_photo = (CircleImageView) findViewById(R.id.img_small_photo);
        tv_login_name = (TextView) findViewById(R.id.tv_login_name);

        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Passing the toolbar makes the toggle draw the drawer icon on it. syncState makes the
        // icon match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawer_layout,toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerToggle.syncState();
        drawer_layout.setDrawerListener(drawerToggle);
        sfl_projects_list = (SwipeRefreshLayout) findViewById(R.id.sfl_projects_list);
        sfl_projects_list.setColorSchemeResources(R.color.actionbar_txt_color,
                R.color.actionbar_txt_color);
        sfl_projects_list.setOnRefreshListener(this);
        lv_project_view = (RecyclerView) findViewById(R.id.lv_project_view);
        // The item count can change on refresh, but the RecyclerView's own size does not depend on
        // its contents.
        lv_project_view.setHasFixedSize(true);
        lv_project_view.setLayoutManager(new LinearLayoutManager(this));

        tv_version=(TextView) findViewById(R.id.tv_version);
        // The version is also kept in InitApplication.version for other screens. The label shows
        // it after the prefix, for example "GLB V1.0" when the package lookup fails.
        String version=getVersion();
        InitApplication.version=version;
        tv_version.setText("GLB V"+version);
        // The adapter is not attached here; the first successful response in loadData creates it.
        loadData();
        // The profile is requested only when a phone number was stored, which this code treats as
        // being signed in.
        if(!TextUtils.isEmpty(InitApplication.phone)){
            loadPhotoAndName();
        }
    }

    /**
     * Reads the stored login state. When there is no phone the value is null, unReadNum defaults
     * to 0, and type defaults to 1. A type of 1, the default included, hides the rd_left_sure
     * drawer entry.
     */
    private  void initdate(){
        rd_left_sure = (RadioButton) findViewById(R.id.rd_left_sure);
        sp=getSharedPreferences("username.xml", Context.MODE_PRIVATE);
        InitApplication.phone=sp.getString("phone",null);
        InitApplication.unReadNum=sp.getInt("unReadNum",0);
        InitApplication.type=sp.getInt("type",1);
        if ( InitApplication.type==1){
            rd_left_sure.setVisibility(View.GONE);
        }else {
            rd_left_sure.setVisibility(View.VISIBLE);
        }
        // A Handler created here binds to the main thread's Looper because onCreate runs on that
        // thread, so handleMessage can touch views safely.
        MyHanlder = new MyHandler();
        InitApplication app = InitApplication.getApp();
        app.setMyHandler(MyHanlder); //设置句柄接口
    }
    /**
     * Returns the versionName from the installed package info, or "1.0" if the package lookup
     * throws NameNotFoundException.
     */
    public  String getVersion() {
        String versionName ;
        // 获取packagemanager的实例
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);
             versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName="1.0";
            e.printStackTrace();
        }

        return versionName;
    }

    @Override
    protected void initListener() {
                // A tap on the small avatar behaves the same as drawer entry 0: it opens login
                // when no phone is stored, otherwise the profile screen.
                img_small_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(TextUtils.isEmpty(InitApplication.phone)) {
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            overridePendingTransition(R.anim.out_to_none,R.anim.in_from_right);
                            startActivityForResult(intent, Constant.LOGIN);
                        }else {
                            Intent intent=new Intent(MainActivity.this,PersonInfoActivity.class);
                            overridePendingTransition(R.anim.out_to_none,R.anim.in_from_right);
                            startActivityForResult(intent, Constant.WHICH_TYPE);
                        }
                    }
                });

    }

    /**
     * LOGIN comes from LoginActivity and WHICH_TYPE from PersonInfoActivity. Both return "MyType",
     * and 1 hides the rd_left_sure entry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int type;
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case Constant.LOGIN:
                if(resultCode == Activity.RESULT_OK){
                    Bundle b = data.getExtras(); //data为B中回传的Intent
                    type=b.getInt("MyType");
                    if (type==1){
                        rd_left_sure.setVisibility(View.GONE);
                    }else {
                        rd_left_sure.setVisibility(View.VISIBLE);
                    }
                    // After a successful login, the new user's avatar and name are fetched.
                    loadPhotoAndName();
                }
                break;
            case Constant.WHICH_TYPE:
                if(resultCode == Activity.RESULT_OK){
                    // An OK result from the profile screen clears the name and restores the
                    // default avatar without requesting a profile. It then applies the returned
                    // type to the drawer entry.
                    tv_login_name.setText("");
                    img_small_photo.setImageResource(R.mipmap.default_photo_new);
                    Bundle b = data.getExtras(); //data为B中回传的Intent
                    type=b.getInt("MyType");
                    if (type==1){
                        rd_left_sure.setVisibility(View.GONE);
                    }else {
                        rd_left_sure.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Handles taps on every drawer radio. The tapped button navigates and closes the drawer, and
     * each other button is unchecked, so only the tapped entry stays checked.
     */
    View.OnClickListener clickItem = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < radios.length; i++) {
                if(v.equals(radios[i])){
                    skipToActivity(i);
                    drawer_layout.closeDrawers();
                }else{
                    radios[i].setChecked(false);
                }
            }
        }
    };
    /**
     * Every entry needs a stored phone number. Without one it opens LoginActivity with request
     * code LOGIN, so a successful sign-in comes back through onActivityResult.
     */
    private void skipToActivity(int checkedId) {
        switch (checkedId) {
            // Same routing as the avatar tap: the profile screen is opened for a result, so its OK
            // result resets the header.
            case 0:
                Log.i("KIMTest","Main:"+InitApplication.phone);
                if(TextUtils.isEmpty(InitApplication.phone)) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    overridePendingTransition(R.anim.out_to_none,R.anim.in_from_right);
                    startActivityForResult(intent, Constant.LOGIN);
                }else {
                    Intent intent=new Intent(MainActivity.this,PersonInfoActivity.class);
                    overridePendingTransition(R.anim.out_to_none,R.anim.in_from_right);
                    startActivityForResult(intent, Constant.WHICH_TYPE);
                }
                break;
            // Entries 1 to 4 open their screens without asking for a result, so nothing on this
            // screen changes when they close.
            case 1:
                if(TextUtils.isEmpty(InitApplication.phone)) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    overridePendingTransition(R.anim.out_to_none,R.anim.in_from_right);
                    startActivityForResult(intent, Constant.LOGIN);
                }else {
                    SkipToView.skipToActivity(MainActivity.this, JpushActivity.class);
                }
                break;
            case 2:
                if(TextUtils.isEmpty(InitApplication.phone)) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    overridePendingTransition(R.anim.out_to_none,R.anim.in_from_right);
                    startActivityForResult(intent, Constant.LOGIN);
                }else {
                    SkipToView.skipToActivityWithAnim(MainActivity.this, CommisionCheckActivity.class,R.anim.in_from_right,R.anim.out_to_none);
                }

                break;

            case 3:
                if(TextUtils.isEmpty(InitApplication.phone)) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    overridePendingTransition(R.anim.out_to_none,R.anim.in_from_right);
                    startActivityForResult(intent, Constant.LOGIN);
                }else {
                    SkipToView.skipToActivityWithAnim(MainActivity.this, SureActivity.class,R.anim.in_from_right,R.anim.out_to_none);
                }
                break;
            case 4:
                if(TextUtils.isEmpty(InitApplication.phone)) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    overridePendingTransition(R.anim.out_to_none,R.anim.in_from_right);
                    startActivityForResult(intent, Constant.LOGIN);
                }else {
                    SkipToView.skipToActivityWithAnim(MainActivity.this, SettingActivity.class,R.anim.in_from_right,R.anim.out_to_none);
                }
                break;
        }
    }
    /**
     * Called only when pList was null or empty before a response. The adapter gets a reference to
     * pList, so the refresh path can clear and refill the list and call notifyDataSetChanged.
     */
    @Override
    protected void initAdapter() {
        projectAdapter = new ProjectAdapter(MainActivity.this,pList);
        lv_project_view.setAdapter(projectAdapter);
    }

    @Override
    protected void initListenerData() {

    }

    /**
     * Fired by the swipe gesture. The spinner is stopped in loadData's success and error
     * callbacks.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Expects an outer JSON whose "code" and "data" are read as strings. "data" holds another JSON
     * whose "content" is a JSON array of Project. For example,
     * {"code":"200","data":"{\"content\":[...]}"} becomes a list of Projects. With any other code
     * the list is left unchanged, but the loading view and spinner are still dismissed.
     */
    private void loadData() {
        showLoadView();
        String url = getRes().getString(R.string.url_root)
                + getRes().getString(R.string.project_list);
        VolleyManager.getJson(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    Map<String, String> strMap = JSON.parseObject(
                            jsonObject.toString(), new TypeReference<LinkedHashMap<String, String>>() {
                            });
                    InitApplication.appLog.i("--------project---strMap-----------"+strMap);
                    if ("200".equals(strMap.get("code"))) {
                        String js = strMap.get("data");
                        Map<String, String> contentmap = JSON.parseObject(js, new TypeReference<LinkedHashMap<String, String>>() {});
                        // When the old list is null or empty, pList is replaced by a new parsed
                        // list and a new adapter is attached. Otherwise the existing list is
                        // refilled in place.
                        if (pList == null || pList.isEmpty()) {
                            InitApplication.appLog.i("--------project---js-----------"+js);
                            pList = JSON.parseArray(contentmap.get("content"), Project.class);
                            initAdapter();
                        } else {
                            pList.clear();
                            pList.addAll(JSON.parseArray(contentmap.get("content"), Project.class));
                            projectAdapter.notifyDataSetChanged();
                        }
                    }
                    dissMissLoadView();
                    sfl_projects_list.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure the current list stays as it is; only the loading states
                // are cleared and a toast is shown.
                dissMissLoadView();
                sfl_projects_list.setRefreshing(false);
                CustomToast.showToast(MainActivity.this, "网络错误", 1000, 2);
            }
        });
    }

    /**
     * Sends InitApplication.userId as a string parameter, for example 42 becomes "42", on a
     * request that skips the cache. On code "200" both branches replace person with the parsed
     * "data" and refresh the header. Errors are ignored, so the previous name and avatar stay.
     */
    private void loadPhotoAndName() {
        String url=getRes().getString(R.string.url_root)+
                getRes().getString(R.string.person_info);
        String[] keys={"userId"};
        Object[] values={""+ InitApplication.userId};
        Map<String,Object> params= CreateMyMap.createMap(keys,values);
        VolleyManager.getNoCacheJson(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if(!TextUtils.isEmpty(jsonObject.toString())){
                    Map<String,String> strMap= JSON.parseObject(jsonObject.toString(),new TypeReference<LinkedHashMap<String,String>>() {});

                    if ("200".equals(strMap.get("code"))){
                        if(person == null) {
                            person = JSON.parseObject(strMap.get("data"),Person.class);
                            initPhotoAndName();
                        } else {
                            person = null;
                            person = JSON.parseObject(strMap.get("data"),Person.class);
                            initPhotoAndName();
                        }

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * person.getImage() is appended to the url_root string to form the image URL.
     * default_photo_new is passed to the loader as its fallback drawable.
     */
    private void initPhotoAndName() {
        if(person != null){
            String imgUrl = getRes().getString(R.string.url_root)+ person.getImage();
            VolleyManager.loadImage(img_small_photo, imgUrl, R.mipmap.default_photo_new);
            tv_login_name.setText(person.getName());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ShareSDK is stopped when this activity is destroyed.
        ShareSDK.stopSDK();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Needs two presses within 2000 ms to quit. For example, a press at t=10000 with exitTime 0
     * shows the toast and stores 10000. A press at 11500 gives 1500, which is 2000 or less, so the
     * activity finishes and System.exit(0) ends the process. A press at 12500 instead would show
     * the toast again.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();

            CustomToast.showToast(this, "再次按返回键退出", 1000, 2);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Assigned in initdate and handed to InitApplication so other code can post header updates to
     * this screen.
     */
    public MyHandler MyHanlder = null;
    /**
     * what 0 carries an image path in obj that is appended to url_root and loaded into the small
     * avatar. what 1 carries the new name as a String. Any other what is ignored.
     */
    public class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0:
                    InitApplication.appLog.i("————————————修改头像：");
                    String imgUrl = getRes().getString(R.string.url_root)+msg.obj;
                    if (imgUrl != null)  {
                        VolleyManager.loadImage(img_small_photo, imgUrl, R.mipmap.default_photo_new);
                    }
                    break;
                case 1:
                    InitApplication.appLog.i("————————————修改姓名：");
                    tv_login_name.setText((String) msg.obj);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // The back key is consumed here, so exit() alone decides between showing the toast and
        // quitting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exit();
            return true;
        }
        return super.onKeyDown(keyCode, e);
    }

}
