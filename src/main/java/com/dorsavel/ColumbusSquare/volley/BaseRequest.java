/*
 * Generic Volley request that sends its text map as form parameters, decodes the body as UTF-8 and
 * lets a subclass turn it into a result. A null result becomes a ParseError for the error
 * listener. Otherwise the result is cached under the url plus parameters and is handed to the
 * listener.
 */
package com.dorsavel.ColumbusSquare.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 带缓存的 POST 请求，参数以表单提交，返回内容交给 parseNetworkResponseDelegate 解析
 */
public abstract class BaseRequest<T> extends Request<T> {

    private Map<String, String> params;
    private Response.Listener<T> listener;

    public BaseRequest(int method, Map<String, String> params, String url, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    /**
     * POST 的缓存 key 默认只有 url，这里加上参数，不同参数的请求不共用缓存
     */
    @Override
    public String getCacheKey() {
        // For a base key K and parameters {a=1} the key is K?{a=1}; with no parameters it stays K.
        return super.getCacheKey() + (params == null ? "" : "?" + params.toString());
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Reached only if UTF-8 is unsupported; the platform charset is used instead.
            body = new String(response.data);
        }
        T result = parseNetworkResponseDelegate(body);
        if (result == null) {
            // 解析失败按错误回调处理
            return Response.error(new ParseError(response));
        }
        // The cache entry's lifetime comes from the response headers.
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    protected abstract T parseNetworkResponseDelegate(String jsonString);

    @Override
    protected void deliverResponse(T response) {
        // A null listener drops the result without notice.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
