/*
 * Profile screen that shows the signed-in user's name, phone, account type and avatar, and lets
 * the user rename, replace the avatar, change the password, open the alipay and bank screens, or
 * log out. On creation it fetches the profile for InitApplication.userId and fills the views once.
 * Each later edit goes to the server through VolleyManager. On a "200" code it is pushed as a
 * Message (what 0 for an avatar path, 1 for a name) to both its own mHandler and the handler
 * shared through InitApplication. A new avatar comes from the camera or the gallery: it is decoded
 * at one eighth size, turned upright from its EXIF orientation, scaled to 720 pixels wide,
 * Base64-encoded and uploaded, and the returned path is then saved against the user. Logging out
 * clears the stored credentials and the application statics and returns MyType 1 to the caller.
 */
package com.dorsavel.ColumbusSquare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorsavel.ColumbusSquare.app.InitApplication;
import com.dorsavel.ColumbusSquare.bean.Person;
import com.dorsavel.ColumbusSquare.custom.CircleImageView;
import com.dorsavel.ColumbusSquare.custom.UploadIamge;
import com.dorsavel.ColumbusSquare.dialog.ModifyNameDialog;
import com.dorsavel.ColumbusSquare.dialog.SureEixtDialog;
import com.dorsavel.ColumbusSquare.utils.Constant;
import com.dorsavel.ColumbusSquare.utils.CreateMyMap;
import com.dorsavel.ColumbusSquare.utils.CustomToast;
import com.dorsavel.ColumbusSquare.utils.SkipToView;
import com.dorsavel.ColumbusSquare.utils.UrlUtils;
import com.dorsavel.ColumbusSquare.volley.BitmapCache;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Overrides initView, initListener, initAdapter and initListenerData from BaseActivity. onCreate
 * runs the first two itself, and initAdapter is invoked from the profile response once person is
 * set.
 */
public class PersonInfoActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private ModifyNameDialog modifyNameDialog;
    //选择显示图片
    private static final String ROOTFILE = Environment.getExternalStorageDirectory()+"/test/";
    /**
     * Holds the file path that doPhoto resolves from photoUri; it stays null until that lookup
     * reads a row.
     */
    private String picPath;

    /**
     * The intent that started this screen, captured in initView so doPhoto can put KEY_PHOTO_PATH
     * into it and hand it back through setResult.
     */
    private Intent lastIntent ;
    public static final String KEY_PHOTO_PATH = "photo_path";
    /**
     * URI of the chosen gallery image. doPhoto reads it from the result data for the album request
     * code and reuses the stored value for any other code.
     */
    private Uri photoUri;
    /**
     * ImgForCamera creates cameraFile afresh for each capture, and the camera branch of
     * onActivityResult reads it back. That branch therefore relies on ImgForCamera having run
     * earlier in this activity instance.
     */
    private File camerFile, cameraFile;
    //拍照上传
    private Button btn_exit_person_info;
    private RelativeLayout rl_modify_name;
    private TextView tv_info_name, tv_num, tv_type;
    private CircleImageView circleImageView;
    private PopupWindow popupWindow_modify_face;
    private View parent;
    private TextView tv_choice_images, tv_choice_photo, tv_choice_cancel;
    private Bitmap photo ;
    /**
     * loadphoto is the Base64 text of the scaled avatar that uploadImage sends. name is the last
     * text entered in the rename dialog, which modifyName and its success callback read later.
     */
    private String loadphoto, name;
    /**
     * Handler obtained from InitApplication. Successful avatar and name changes send it the same
     * Message as mHandler, so its owner receives the same update.
     */
    private MainActivity.MyHandler myHandler;
    private SureEixtDialog sureEixtDialog;
    private InitApplication app;
    /**
     * Profile fetched on creation. loadPersonInfo only assigns it while it is null, so the first
     * successful response wins and initAdapter runs once.
     */
    private Person person;
    /**
     * zhifubao and bank each hold a fresh copy of the profile, fetched when their row is tapped
     * and used only to fill the bundle for the next screen.
     */
    private Person zhifubao;
    private Person bank;
    private LinearLayout ll_modify_password;
    private RelativeLayout rl_zhifubao;
    private RelativeLayout rl_bank;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException; here it also precedes super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // initView must run before initListener, because the listeners attach to the views and the
        // popup it creates.
        initView();
        initListener();
    }


    @Override
    protected void initView() {
        app = InitApplication.getApp();
        myHandler = app.getMyHandler();
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            toolbar_title.setText("个人中心");
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        rl_modify_name = (RelativeLayout) findViewById(R.id.rl_modify_name);
        tv_info_name = (TextView) findViewById(R.id.tv_info_name);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_type = (TextView) findViewById(R.id.tv_type);
        btn_exit_person_info = (Button) findViewById(R.id.btn_exit_person_info);
        circleImageView = (CircleImageView) findViewById(R.id.circle_img_photo);

        // The avatar picker is a full-width popup built from its own layout. Its three text
        // options are looked up in that inflated view, not in the activity layout.
        View view = getLayoutInflater().inflate(R.layout.popwindow_modify_face, null);
        popupWindow_modify_face = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_modify_face.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_modify_face.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_modify_face.setFocusable(true);
        // A background drawable together with setFocusable(true) lets a touch outside the popup,
        // or the back key, dismiss it. Dismissal fires poponDismissListener, which restores the
        // window alpha.
        popupWindow_modify_face.setBackgroundDrawable(new BitmapDrawable());
        parent = findViewById(R.id.parent_info);
        tv_choice_images = (TextView) view.findViewById(R.id.tv_choice_images);
        tv_choice_photo = (TextView) view.findViewById(R.id.tv_choice_photo);
        ll_modify_password = (LinearLayout) findViewById(R.id.ll_modify_password);
        tv_choice_cancel = (TextView) view.findViewById(R.id.tv_choice_cancel);

        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rl_bank = (RelativeLayout) findViewById(R.id.rl_bank);


        lastIntent = getIntent() ;

        // Started last, so every view that initAdapter writes into is already bound when the
        // response arrives.
        loadPersonInfo();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.5 dims everything behind the avatar
        // popup, and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    @Override
    protected void initListener() {
        //点击屏幕外面关闭
        popupWindow_modify_face.setOnDismissListener(new poponDismissListener());

        // Logout goes through a confirm dialog. Only the OK button changes any state; cancel just
        // closes the dialog.
        btn_exit_person_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureEixtDialog = new SureEixtDialog.Builder(PersonInfoActivity.this)
                        .setOkBtn("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sureEixtDialog.dismiss();

                                // Logging out clears the stored phone, name, id, password and
                                // token in "username.xml" and resets type to 1. The in-memory
                                // statics are reset to match before commit writes synchronously.
                                SharedPreferences sp = getSharedPreferences("username.xml", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("phone", null);
                                editor.putString("username", null);
                                editor.putString("userId", null);
                                editor.putString("password", null);
                                editor.putInt("type", 1);
                                editor.putString("token", null);

                                //人为的赋值给phone和userName
                                InitApplication.phone=null;
                                InitApplication.userName=null;
                                InitApplication.userId = null;
                                InitApplication.type = 1;
                                editor.commit();

                                // MyType 1 with RESULT_OK tells the caller the user is now an
                                // ordinary, signed-out user. The exit animation then slides the
                                // screen out to the right.
                                Intent intentDate = new Intent();
                                intentDate.putExtra("MyType", 1);
                                setResult(Activity.RESULT_OK, intentDate);
                                finish();
                                overridePendingTransition(R.anim.out_to_none, R.anim.out_to_right);
                            }
                        }).setCancelBtn("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sureEixtDialog.dismiss();
                            }
                        }).show();
            }
        });

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the picker anchored to the bottom of the root layout, offset by 5 pixels
                // on each axis, and dims the window behind it.
                popupWindow_modify_face.showAtLocation(parent, Gravity.BOTTOM, 5, 5);
                backgroundAlpha(0.5f);

            }
        });
        tv_choice_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 开启Pictures画面Type设定为image
                intent.setType("image/*");
                // 使用Intent.ACTION_GET_CONTENT这个Action
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // 取得相片后返回到本画面
                startActivityForResult(intent, Constant.SELECT_PIC_BY_PICK_PHOTO);

            }
        });
        tv_choice_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();

            }
        });

        ll_modify_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Reuses RegisterPhoneActivity for the password change, passing type 2 in the
                // bundle.
                bundle.putInt("type", 2);
                SkipToView.skipToActivityWithAnimAndBundle(PersonInfoActivity.this, RegisterPhoneActivity.class, R.anim.in_from_right, R.anim.out_to_none, bundle);

            }
        });

        tv_choice_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the listener, so the window alpha returns to 1; the listener is
                // then registered again with a new instance.
                popupWindow_modify_face.dismiss();
                popupWindow_modify_face.setOnDismissListener(new poponDismissListener());
            }
        });
        rl_modify_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ModifyNameDialog exposes its text field through the static edt_name, so the OK
                // handler reads the typed name from there after dismissing the dialog.
                modifyNameDialog = new ModifyNameDialog.Builder(PersonInfoActivity.this).setOkBtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifyNameDialog.dismiss();
                        name = ModifyNameDialog.edt_name.getText().toString();
                        // isName must pass before the blank check runs. An empty string fails the
                        // regex and shows the 中文或英文 prompt, while "张三" or "Tom" pass and go on to
                        // modifyName.
                        boolean flag = isName(name);
                        if (flag) {
                            if(!TextUtils.isEmpty(name.trim())) {
                                modifyName();

                            }else{
                                CustomToast.showToast(PersonInfoActivity.this, "请输入姓名", 1000, 2);

                            }
                        } else {
                            CustomToast.showToast(PersonInfoActivity.this, "请输入中文或英文", 1000, 2);

                        }

                    }
                }).setCancelBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifyNameDialog.dismiss();
                    }
                }).show();
            }
        });
        // The alipay and bank rows fetch the profile again on each tap, so the next screen
        // receives the current account data.
        rl_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadZhifubao();

            }
        });
        rl_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBank();

            }
        });

    }

    /**
     * Accepts only strings made entirely of ASCII letters and CJK ideographs from U+4E00 to
     * U+9FA5, at least one character long. matches() tests the whole string, so "Tom Lee" fails on
     * the space and "Tom1" fails on the digit.
     */
    private boolean isName(String name) {
        Pattern p = Pattern.compile("[a-zA-Z\\u4E00-\\u9FA5]{1,}");

        Matcher m = p.matcher(name);
        return m.matches();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // bitmap stays null unless one of the two branches decodes an image. Any other request
        // code, or a failed decode, therefore skips the upload below.
        Bitmap bitmap = null ;
        switch (requestCode) {
            case Constant.REQUEST_CODE_CAMER:
                // Success is judged by the output file, not by resultCode. If the camera wrote
                // nothing, cameraFile is missing or empty and the failure toast appears.
                if (cameraFile.exists() && cameraFile.length() > 0) {
                    String camerPath = cameraFile.getAbsolutePath();
                    // The EXIF orientation is read from the full-size file before decoding,
                    // because the decoded bitmap carries no orientation.
                    int degree = readPictureDegree(camerPath) ;
                    //解决图片上传后方向反向的问题
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The bounds pass only fills options.outWidth and outHeight without allocating
                    // pixels; the second decodeFile call produces the bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(camerPath, options) ;
                    // The sample size is fixed, so both sides are decoded at one eighth: a
                    // 4000×3000 photo becomes 500×375 before rotation and scaling.
                    options.inSampleSize = 8 ;
                    options.inJustDecodeBounds = false ;
                    // rotaingImageView returns null when the decode failed, which leaves bitmap
                    // null.
                    bitmap = rotaingImageView(degree, BitmapFactory.decodeFile(camerPath, options)) ;

                } else {
                    CustomToast.showToast(PersonInfoActivity.this, "上传失败", 1000, 2);

                }
                break;

            case Constant.SELECT_PIC_BY_PICK_PHOTO:

                // data can be null when the picker returns no result, and then the branch decodes
                // nothing.
                if (data != null) {
                    Uri uri = data.getData();
                    String imgPath;
                    // From KitKat on, document URIs need UrlUtils.getImageAbsolutePath to become a
                    // file path; older releases read the media DATA column directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        imgPath = UrlUtils.getImageAbsolutePath(this, uri);
                    } else {
                        //4.4以下系统调用方法
                        imgPath = getRealPathFromURI(uri);

                    }
                    //解决图片上传后方向反向的问题（路径取不到时不转）
                    int degree = imgPath == null ? 0 : readPictureDegree(imgPath) ;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgPath, options) ;
                    // Same one-eighth decode as the camera branch: a 1080×1920 image becomes
                    // 135×240.
                    options.inSampleSize = 8 ;
                    options.inJustDecodeBounds = false ;
                    bitmap = rotaingImageView(degree, BitmapFactory.decodeFile(imgPath, options)) ;
                }

                break;
        }
        // The bitmap is widened to 720 pixels and Base64-encoded into loadphoto, and only then is
        // uploadImage called, since it reads that field.
        if(null!=bitmap){
            loadphoto = UploadIamge.bitmapToBase64(zoomBitmap(bitmap));
            uploadImage();
        }

    }

    /**
     * Returns null when there is no cursor or the query yields no rows. Otherwise it returns the
     * DATA column of the first row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA
            // column, rather than returning -1.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        // The cursor is closed on both the found and the not-found paths before returning.
        cursor.close();
        return res;

    }

    // 缩放图片
    private Bitmap zoomBitmap(Bitmap  bitmap) {
        int picWidth = 720 ;
        // The scale is target width over actual width, computed in double and narrowed to float.
        // For a 500×375 bitmap, 720/500 = 1.44, so the height becomes (int)(375 × 1.44) = 540, and
        // any fraction is truncated.
        float scale = (float) ((double)picWidth/(bitmap.getWidth()));
        InitApplication.appLog.i("图片宽为："+bitmap.getWidth());
        int bitmapHeight = (int) (bitmap.getHeight() * scale) ;
        InitApplication.appLog.i("图片高为："+bitmapHeight);
        //截取缩略图
        Bitmap thmBitmap = ThumbnailUtils.extractThumbnail(bitmap, picWidth ,bitmapHeight,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        // The thumbnail is 720 wide with the computed height, so the aspect ratio is kept.
        // OPTIONS_RECYCLE_INPUT has recycled the bitmap passed in, so callers must not draw or
        // reuse it after this call.
        return thmBitmap;
    }
    private void uploadImage() {
        // Posts the Base64 image under the key image to url_root plus load_phote. The reply's data
        // field is the stored image path, relative to url_root, as mHandler uses it.
        String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.load_phote);
        String[] keys = {"image"};
        Object[] values = {loadphoto};
        Map<String, Object> params = CreateMyMap.createMap(keys, values);
        VolleyManager.getNoCacheJson(url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The reply is flattened into a String-to-String map with fastjson, so
                        // code and data are read as text. "200".equals(...) stays false instead of
                        // throwing when code is missing.
                        if (!TextUtils.isEmpty(jsonObject.toString())) {
                            //解析data数据,取出错误码
                            Map<String, String> strMap = JSON.parseObject(
                                    jsonObject.toString(),
                                    new TypeReference<LinkedHashMap<String, String>>() {
                                    });
                            InitApplication.appLog.i("-----------------拍照上传成功-------strmap："+strMap);

                            //请求数据成功
                            if ("200".equals(strMap.get("code"))) {
                                CustomToast.showToast(PersonInfoActivity.this, "上传成功", 1000, 2);
                                // data is the server path of the uploaded file. It is shown in the
                                // avatar and then written to the user record by savePhoto.
                                String strurl = strMap.get("data") ;
                                // Both handlers get the Message by a direct handleMessage call, so
                                // they update at once inside this callback instead of through a
                                // message queue; what 0 marks an image path.
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = strurl;
                                mHandler.handleMessage(msg) ;
                                myHandler.handleMessage(msg);
                                //保存图片
                                savePhoto(strurl) ;
                            }


                            // The popup closes whenever a non-empty reply arrives, whatever its
                            // code, and its listener restores the window alpha.
                            popupWindow_modify_face.dismiss();
                            popupWindow_modify_face.setOnDismissListener(new poponDismissListener());

                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network error the popup stays open and only the toast reports the
                        // failure.
                        dissMissLoadView();
                        volleyError.printStackTrace();
                        CustomToast.showToast(PersonInfoActivity.this, "网络不给力", 1000, 2);
                    }
                }
        );
    }

    /**
     * Updates this screen from a Message. what 0 carries an image path relative to url_root and
     * reloads the avatar; what 1 carries a new name for tv_info_name; other values are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    String imgUrl = getRes().getString(R.string.url_root) + msg.obj;
                    if (imgUrl != null) {
                        // The SD-card cache is tried first. When it reports false, the image is
                        // loaded over the network with default_photo_new as the placeholder.
                        Boolean flag = BitmapCache.getInstern().getSDCardBitmap(imgUrl, circleImageView, new BitmapCache.CallBackSDcardImg() {
                            @Override
                            public void setImgToView(Bitmap bitmap, ImageView imgView) {
                                imgView.setImageBitmap(bitmap);
                            }
                        });
                        if (!flag) {
                            VolleyManager.loadImage(circleImageView, imgUrl, R.mipmap.default_photo_new);
                        }
                    }
                }
                break;
                case 1: {
                    String name = (String) msg.obj;
                    tv_info_name.setText(name);
                }
                break;

            }
        }
    };

    /**
     * Restores full window opacity whenever the avatar popup closes, whether by cancel, by an
     * outside touch or after an upload reply.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the overridePendingTransition right after
        // it replaces the default exit animation with the slide to the right.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.out_to_none, R.anim.out_to_right);
        popupWindow_modify_face.setOnDismissListener(new poponDismissListener());
    }

    @Override
    protected void initAdapter() {
        // Fills the header once the profile has arrived; while person is null nothing is shown.
        if (person != null) {
            tv_info_name.setText(person.getName());
            tv_num.setText(person.getPhone());
            // Type 2 is labelled 职员, and 1 or any other value falls back to 普通用户.
            if (person.getType() == 1) {
                tv_type.setText("普通用户");
            } else if (person.getType() == 2) {
                tv_type.setText("职员");
            } else {
                tv_type.setText("普通用户");
            }
            // Same cache-then-network avatar lookup as case 0 of mHandler, using the image path
            // stored in the profile.
            String imgUrl = getRes().getString(R.string.url_root) + person.getImage();
            if (imgUrl != null) {
                Boolean flag = BitmapCache.getInstern().getSDCardBitmap(imgUrl, circleImageView, new BitmapCache.CallBackSDcardImg() {
                    @Override
                    public void setImgToView(Bitmap bitmap, ImageView imgView) {
                        imgView.setImageBitmap(bitmap);
                    }
                });
                if (!flag) {
                    VolleyManager.loadImage(circleImageView, imgUrl, R.mipmap.default_photo_new);
                }
            }
        }
    }

    @Override
    protected void initListenerData() {

    }

    private void cameraCamera(Intent data) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String filename = formatter.format(System.currentTimeMillis()) + ".jpg";
    }

    public File getCamerFile() {

        return camerFile;

    }

    /**
     * Capture needs mounted external storage, because the photo is written under the external
     * storage directory. Without it a toast appears and no camera is started.
     */
    private void takePhoto() {

        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在

        if (!sdCardExist) {
            Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
            return;
        }
        ImgForCamera(PersonInfoActivity.this);

    }


    private void ImgForCamera(Context context ) {
        // Each capture gets a new name built from System.currentTimeMillis() and "_.jpg", placed
        // under ROOTFILE.
        String childFileName = System.currentTimeMillis() + "_" + ".jpg";// 唯一的图片名字
        cameraFile=new File(ROOTFILE + childFileName);
        // the camera writes into ROOTFILE, so the folder must be there
        cameraFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full image into cameraFile, so the camera
        // case of onActivityResult reads that file rather than the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        ((Activity)context).startActivityForResult(intent, Constant.REQUEST_CODE_CAMER);
    }

    /**
     * 读取图片属性：旋转的角度
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    private int readPictureDegree(String path) {
        // Stays 0 (no rotation) when the file cannot be read or the tag is missing, normal or a
        // mirrored value, because only the three pure rotations are mapped.
        int degree  = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将图片按照某个角度进行旋转
     * @param angle 旋转角度
     * @param bitmap 需要旋转的图片
     * @return 旋转后的图片
     */
    private Bitmap rotaingImageView(int angle , Bitmap bitmap) {
        // 图片解不出来时没有可转的
        if (bitmap == null) {
            return null;
        }

        //旋转图片 动作
        Matrix matrix = new Matrix();
        // createBitmap fits the rotated bounds, so 90 or 270 degrees swaps the sides: 500×375
        // becomes 375×500. The filter flag smooths the resampling.
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * For the album request the URI comes from data; any other code reuses the last photoUri. Only
     * paths ending in ".png", ".PNG", ".jpg" or ".JPG" are accepted. The path is returned through
     * lastIntent with Activity.RESULT_OK, and the screen finishes.
     */
    private void doPhoto(int requestCode, Intent data) {

        if (requestCode == Constant.SELECT_PIC_BY_PICK_PHOTO) {
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;

            }
            photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }

        }
        String[] pojo = {MediaStore.MediaColumns.DATA};
        // managedQuery ties the cursor to the activity lifecycle, and it is closed here right
        // after the path is read.
        Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
            cursor.moveToFirst();

            picPath = cursor.getString(columnIndex);
            cursor.close();

        }
        InitApplication.appLog.d("imagePath = " + picPath);
        // Only these four endings pass: "a.jpg" and "a.PNG" are accepted, while "a.jpeg" or
        // "a.Jpg" show the 不正确 toast and keep the screen open.
        if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {

            lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
            setResult(Activity.RESULT_OK, lastIntent);
            finish();

        } else {

            Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();

        }


    }

    /**
     * Fetches the profile for InitApplication.userId. The userId + "" concatenation sends the text
     * "null" when no id is set.
     */
    private void loadPersonInfo() {
        String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.person_info);
        String[] keys = {"userId"};
        Object[] values = {InitApplication.userId + ""};
        Map<String, Object> params = CreateMyMap.createMap(keys, values);
        VolleyManager.getNoCacheJson(url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (!TextUtils.isEmpty(jsonObject.toString())) {
                            Map<String, String> strMap = JSON.parseObject(
                                    jsonObject.toString(),
                                    new TypeReference<LinkedHashMap<String, String>>() {
                                    });

                            // Only a "200" code while person is still null parses data into Person
                            // and renders it. Other codes leave the header empty with no message.
                            if ("200".equals(strMap.get("code"))) {
                                //请求数据成功
                                if (person == null) {
                                    person = JSON.parseObject(strMap.get("data"), Person.class);
                                    initAdapter();
                                }

                            }
                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dissMissLoadView();
                        CustomToast.showToast(PersonInfoActivity.this, "网络不给力", 1000, 2);
                    }
                }
        );
    }
    /**
     * Reuses the profile endpoint. ISNULL 2, plus the alipay name and id, opens ZhifubaoActivity
     * with existing details; ISNULL 1 opens it empty.
     */
    private void loadZhifubao() {
        String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.person_info);
        String[] keys = {"userId"};
        Object[] values = {InitApplication.userId + ""};
        Map<String, Object> params = CreateMyMap.createMap(keys, values);
        VolleyManager.getNoCacheJson(url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (!TextUtils.isEmpty(jsonObject.toString())) {
                            Map<String, String> strMap = JSON.parseObject(
                                    jsonObject.toString(),
                                    new TypeReference<LinkedHashMap<String, String>>() {
                                    });

                            if ("200".equals(strMap.get("code"))) {
                                zhifubao = JSON.parseObject(strMap.get("data"), Person.class);
                                // An empty or missing alipay name counts as no account, so the
                                // screen opens with ISNULL 1.
                                if (!TextUtils.isEmpty(zhifubao.getAlipayName())) {
                                    //请求数据成功
                                    Bundle zhifubaoBundle = new Bundle();
                                    zhifubaoBundle.putInt("ISNULL", 2);
                                    zhifubaoBundle.putString("zhifubaoName", zhifubao.getAlipayName());
                                    zhifubaoBundle.putString("zhifubaoId", zhifubao.getAlipayId());

                                    SkipToView.skipToActivityWithAnimAndBundle(PersonInfoActivity.this, ZhifubaoActivity.class, R.anim.in_from_right, R.anim.out_to_none, zhifubaoBundle);
                                } else {
                                    //请求数据成功
                                    Bundle zhifubaoBundle = new Bundle();
                                    zhifubaoBundle.putInt("ISNULL", 1);
                                    SkipToView.skipToActivityWithAnimAndBundle(PersonInfoActivity.this, ZhifubaoActivity.class, R.anim.in_from_right, R.anim.out_to_none, zhifubaoBundle);

                                }

                            }
                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure also opens ZhifubaoActivity, in the ISNULL 1 state,
                        // while a non-200 code opens nothing.
                        dissMissLoadView();
                        Bundle zhifubaoBundle = new Bundle();
                        zhifubaoBundle.putInt("ISNULL", 1);
                        SkipToView.skipToActivityWithAnimAndBundle(PersonInfoActivity.this, ZhifubaoActivity.class, R.anim.in_from_right, R.anim.out_to_none, zhifubaoBundle);

                    }
                }
        );
    }
    /**
     * Same flow as loadZhifubao, but for BankActivity and keyed on the bank name. ISNULL 2 also
     * carries bankName, bankId and bank.
     */
    private void loadBank() {
        String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.person_info);
        String[] keys = {"userId"};
        Object[] values = {InitApplication.userId + ""};
        Map<String, Object> params = CreateMyMap.createMap(keys, values);
        VolleyManager.getNoCacheJson(url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (!TextUtils.isEmpty(jsonObject.toString())) {
                            Map<String, String> strMap = JSON.parseObject(
                                    jsonObject.toString(),
                                    new TypeReference<LinkedHashMap<String, String>>() {
                                    });

                            if ("200".equals(strMap.get("code"))) {
                                bank = JSON.parseObject(strMap.get("data"), Person.class);
                                if(!TextUtils.isEmpty(bank.getBankName())) {
                                    //请求数据成功
                                    Bundle bankBundle = new Bundle();
                                    bankBundle.putInt("ISNULL", 2);
                                    bankBundle.putString("bankName", bank.getBankName());
                                    bankBundle.putString("bankId", bank.getBankId());
                                    bankBundle.putString("bank", bank.getBank());

                                    SkipToView.skipToActivityWithAnimAndBundle(PersonInfoActivity.this, BankActivity.class, R.anim.in_from_right, R.anim.out_to_none, bankBundle);
                                } else {
                                    //请求数据成功
                                    Bundle bankBundle = new Bundle();
                                    bankBundle.putInt("ISNULL", 1);
                                    SkipToView.skipToActivityWithAnimAndBundle(PersonInfoActivity.this, BankActivity.class, R.anim.in_from_right, R.anim.out_to_none, bankBundle);

                                }

                            }
                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dissMissLoadView();
                        // As with the alipay row, a network error still opens BankActivity in the
                        // empty state.
                        Bundle bankBundle = new Bundle();
                        bankBundle.putInt("ISNULL", 1);
                        SkipToView.skipToActivityWithAnimAndBundle(PersonInfoActivity.this, BankActivity.class, R.anim.in_from_right, R.anim.out_to_none, bankBundle);

                    }
                }
        );
    }

    /**
     * Sends the validated name with the user id to modify_name. On "200" a what 1 Message updates
     * the name here and in the shared handler; other codes show nothing.
     */
    private void modifyName() {
        String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.modify_name);
        String[] keys = {"name", "userId"};
        // Here userId is passed as the raw static, while the profile requests send it as text.
        Object[] values = {name, InitApplication.userId};
        Map<String, Object> params = CreateMyMap.createMap(keys, values);
        VolleyManager.getNoCacheJson(url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (!TextUtils.isEmpty(jsonObject.toString())) {
                            Map<String, String> strMap = JSON.parseObject(
                                    jsonObject.toString(),
                                    new TypeReference<LinkedHashMap<String, String>>() {
                                    });
                            if ("200".equals(strMap.get("code"))) {
                                InitApplication.appLog.i("-------------姓名修改成功---------------");
                                CustomToast.showToast(PersonInfoActivity.this, "修改成功", 1000, 2);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = name;
                                mHandler.handleMessage(msg);
                                myHandler.handleMessage(msg);
                            }

                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CustomToast.showToast(PersonInfoActivity.this, "修改失败", 1000, 2);
                    }
                }
        );
    }

    /**
     * Second step of the avatar change: it records the uploaded image path against the user at
     * modify_photo. A failure shows the same 修改失败 toast as modifyName, and the avatar already
     * displayed is left as it is.
     */
    private void savePhoto(String imageUrl ) {
        String url = getRes().getString(R.string.url_root) + getRes().getString(R.string.modify_photo);
        String[] keys = {"image","userId"};
        Object[] values = {imageUrl,InitApplication.userId};
        Map<String, Object> params = CreateMyMap.createMap(keys, values);
        VolleyManager.getNoCacheJson(url, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (!TextUtils.isEmpty(jsonObject.toString())) {
                            Map<String, String> strMap = JSON.parseObject(
                                    jsonObject.toString(),
                                    new TypeReference<LinkedHashMap<String, String>>() {
                                    });
                            if ("200".equals(strMap.get("code"))) {
                                InitApplication.appLog.i("-------------头像保存成功---------------");
                                CustomToast.showToast(PersonInfoActivity.this, "保存成功", 1000, 2);

                            }

                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CustomToast.showToast(PersonInfoActivity.this, "修改失败", 1000, 2);
                    }
                }
        );
    }
}
