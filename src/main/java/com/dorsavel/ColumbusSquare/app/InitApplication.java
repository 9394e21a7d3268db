/*
 * Sets up process-wide state when the Android application starts: onCreate turns on the app log,
 * records the screen size and cache directory, starts Volley and JPush, reads the device ID, and
 * loads the saved login fields from the "username.xml" preferences file. Everything it fills is a
 * public static field that other code reads directly, so those values are only present after
 * onCreate has run. The handler field is stored and read through plain accessors.
 */
package com.dorsavel.ColumbusSquare.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.dorsavel.ColumbusSquare.MainActivity;
import com.dorsavel.ColumbusSquare.utils.Log4j;
import com.dorsavel.ColumbusSquare.volley.VolleyManager;

public class InitApplication extends Application{

	private static InitApplication app = new InitApplication();
	private MainActivity.MyHandler myHandler;
	
	public MainActivity.MyHandler getMyHandler() {
		return myHandler;
	}

	public void setMyHandler(MainActivity.MyHandler myHandler) {
		this.myHandler = myHandler;
	}

	public static InitApplication getApp() {
		return app;
	}

	/**当前应用程序的日志*/
	public static Log4j appLog;

	/** 当前应用的路径 */
	public static String filePath;

	/** 设备的IMEI */
	public static String IMEI;

	/** 安卓版本号 */
	public static String version;

	/** 屏幕的宽度 */
	public static int screenWidth;
	/** 屏幕的高度 */
	public static int screenHeight;
	
	/** 用户登录token */
	public static String token;
	
	public static String userName;
	public static String phone;
	public static String userId;
	public static int type;
	
	/*静默推送消息数量*/
	public static int unReadNum = 0;//默认为0
	
	public static String cookieStr;
	
	@Override
	public void onCreate() {
		super.onCreate();
		appLog = Log4j.Log();
		appLog.flag = true;
		// Screen size is read once here, so screenWidth and screenHeight do not follow later
		// rotation or display changes.
		figureScreen(getApplicationContext());
		filePath = getApplicationContext().getCacheDir().getPath();//应用程序默认存储位置
		//init volley
		VolleyManager.init(getApplicationContext());
		//init JpushServer
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(getApplicationContext()); 
		// Passes this Application as the context that getIMEI uses to look up the telephony
		// service.
		getIMEI(this);
		SharedPreferences preferences = getSharedPreferences("username.xml", MODE_PRIVATE);
		phone = preferences.getString("phone", null);
		userName = preferences.getString("username", null);
		userId = preferences.getString("userId", null);
		// Missing keys fall back to null for phone, username and userId, and to 1 for type.
		type = preferences.getInt("type", 1);
	}

	/**
	 * 设置设备的IMEI
	 */
	private static void getIMEI(Context context) {
		TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = TelephonyMgr.getDeviceId();
	}
	/**
	 * 获取屏幕的宽度和高度
	 */
	private static void figureScreen(Context context) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the default display's size in pixels.
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

}
