/*
 * Wraps one process-wide Volley RequestQueue and ImageLoader behind static methods. init must run
 * once with the Application context to create both. Each request method then checks the queue and
 * builds a POST request, using an anonymous subclass that turns the response body into a
 * JSONObject or String. It applies a single-attempt retry policy and enqueues the request. The
 * image methods show a placeholder at once, then let the shared ImageLoader fetch the image,
 * optionally capped to the screen size, and either fade it in themselves or hand the result to a
 * caller's listener.
 */
package com.dorsavel.ColumbusSquare.volley;

import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dorsavel.ColumbusSquare.app.InitApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自已包装的volley管理类
 */
public class VolleyManager {

    /**
     * Created by init and shared by every request method; null means init has not run yet.
     */
    private static RequestQueue requestQueue;

    /**
     * Built in init on top of requestQueue with the BitmapCache instance, so it is set exactly
     * when requestQueue is.
     */
    private static ImageLoader imageLoader;

    /**
     * 必须要在Application中调用
     *
     * @param context Application
     */
    public static void init(Context context) {
        // Repeat calls are no-ops once the queue exists; a non-Application context throws instead
        // of creating anything.
        if (requestQueue == null) {
            if (context instanceof Application) {
                VolleyFileManager.init(context);
                requestQueue = VolleyRequestQueue.getCacheQueue();
                imageLoader = new ImageLoader(requestQueue, BitmapCache.getInstern());
            } else {
                throw new RuntimeException("请在Application中调用VolleyManager.init()");
            }
        }
    }

    public static ImageLoader getImageLoader() {
        // Checks requestQueue rather than imageLoader because init assigns both together.
        if (requestQueue == null) {
            throw new NullPointerException("requestQueue==null,请在Application中调用VolleyManager.init()");
        }
        return imageLoader;
    }

    /**
     * 获取JSON缓存的接口
     *
     * @param url             接口地址
     * @param params          参数名和参数值
     * @param responseListener 回调接口，返回JSONObject
     * @param errorListener    错误回调
     */
    public static void getJson(String url, Map<String, String> params, Response.Listener<JSONObject> responseListener,
                               Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            throw new NullPointerException("requestQueue==null,请在Application中调用VolleyManager.init()");
        }
        // The anonymous subclass supplies the body parsing; BaseRequest receives the method,
        // params, url and both listeners.
        BaseRequest<JSONObject> baseRequest = new BaseRequest<JSONObject>(Request.Method.POST, params, url, responseListener,
                errorListener) {

            @Override
            protected JSONObject parseNetworkResponseDelegate(String jsonString) {
                // On malformed JSON the error is only logged, and null is passed on as the parsed
                // result.
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(jsonString);
                } catch (JSONException e) {
                    Log.i("Tag", "jsonString解析错误");
                }
                return jsonObj;
            }

        };
        // Timeout 5000 ms, zero retries and backoff multiplier 0, so each request is tried once
        // and fails after five seconds without a response.
        baseRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0f));
        requestQueue.add(baseRequest);
        // Starting the queue after adding makes sure its dispatchers are running to pick up the
        // request.
        requestQueue.start();
    }

    /**
     * 获取JSON无缓存的接口
     *
     * @param url             接口地址
     * @param params          参数名和参数值
     * @param responseListener 回调接口，返回JSONObject
     * @param errorListener    错误回调
     */
    public static void getNoCacheJson(String url, Map<String, Object> params, Response.Listener<JSONObject> responseListener,
                                      Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            throw new NullPointerException("requestQueue==null,请在Application中调用VolleyManager.init()");
        }
        // Same flow as getJson, but built on BaseNoCacheRequest and taking Object-valued params.
        BaseNoCacheRequest<JSONObject> baseRequest = new BaseNoCacheRequest<JSONObject>(Request.Method.POST, params, url,
                responseListener, errorListener) {

            @Override
            protected JSONObject parseNetworkResponseDelegate(String jsonString) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(jsonString);
                } catch (JSONException e) {
                    Log.i("Tag", "jsonString解析错误");
                }
                return jsonObj;
            }

        };
        baseRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0f));
        requestQueue.add(baseRequest);
        requestQueue.start();
    }

    /**
     * 获取String的接口
     *
     * @param url             接口地址
     * @param params          参数名和参数值
     * @param responseListener 回调接口，返回String
     * @param errorListener    错误回调
     */
    public static void getStr(String url, Map<String, String> params, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        if (requestQueue == null) {
            throw new NullPointerException("requestQueue==null,请在Application中调用VolleyManager.init()");
        }
        BaseRequest<String> baseRequest = new BaseRequest<String>(Request.Method.POST, params, url, responseListener, errorListener) {

            @Override
            protected String parseNetworkResponseDelegate(String jsonString) {
                // The body is handed to the listener unparsed.
                return jsonString;
            }
        };
        baseRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0f));
        requestQueue.add(baseRequest);
        requestQueue.start();
    }


    /**
     * 自动调整大小，渐渐显示出来
     */
    public static void loadImage(final ImageView imageView, String imgUrl, int imgDefaul) {
        // The placeholder is shown first, so it stays visible while the request is pending and
        // after an error, since onErrorResponse does nothing.
        imageView.setImageResource(imgDefaul);
        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                // Volley calls onResponse at once with isImmediate true, carrying a null bitmap on
                // a cache miss, and again when the download finishes; the null check skips that
                // first empty call.
                Bitmap btm = imageContainer.getBitmap();
                if (btm != null) {
                    InitApplication.appLog.i("加载动画....." + isImmediate);
                    // Fades from 30% to full opacity over 350 ms as the loaded bitmap replaces the
                    // placeholder.
                    ObjectAnimator.ofFloat(imageView, "alpha", 0.3f, 1.0F).setDuration(350).start();
                    imageView.setImageBitmap(btm);
                }

            }
        };
        // Screen width and height are the maximum decode size, so larger images are scaled down;
        // imageLoader is null and this throws if init has not run.
        imageLoader.get(imgUrl, listener, InitApplication.screenWidth, InitApplication.screenHeight).getBitmap();
    }

    /**
     * 自动调整大小，渐渐显示出来
     */
    public static void loadImage(final ImageView imageView, String imgUrl, Bitmap bitmap) {
        // Same as the resource version, but the placeholder is an existing Bitmap.
        imageView.setImageBitmap(bitmap);
        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                Bitmap btm = imageContainer.getBitmap();
                if (btm != null) {
                    InitApplication.appLog.i("加载动画....." + isImmediate);
                    ObjectAnimator.ofFloat(imageView, "alpha", 0.3f, 1.0F).setDuration(350).start();
                    imageView.setImageBitmap(btm);
                }

            }
        };
        imageLoader.get(imgUrl, listener, InitApplication.screenWidth, InitApplication.screenHeight).getBitmap();
    }

    /**
     * 自动调整大小
     */
    public static void loadImage(ImageView imageView, String imgUrl, int imgDefaul, ImageLoader.ImageListener listener) {
        imageView.setImageResource(imgDefaul);
        // The caller's listener must set the bitmap itself; nothing here applies the result to
        // imageView.
        imageLoader.get(imgUrl, listener, InitApplication.screenWidth, InitApplication.screenHeight);
    }

    /**
     * 自动调整大小，适合大图加载
     */
    public static void loadImageBig(ImageView imageView, String imgUrl, int imgDefaul, ImageLoader.ImageListener listener) {
        // No size limit is passed, so the image decodes at full size and FIT_CENTER scales it to
        // fit inside the view.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(imgDefaul);
        imageLoader.get(imgUrl, listener);
    }

    /**
     * 自动调整大小，适合大图加载
     */
    public static void loadImageBig(ImageView imageView, String imgUrl, Bitmap defBtm,
                                    ImageLoader.ImageListener listener) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Bitmap placeholder variant of loadImageBig; result handling is again left to the
        // listener.
        imageView.setImageBitmap(defBtm);
        imageLoader.get(imgUrl, listener);
    }
}
