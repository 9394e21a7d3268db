package com.dorsavel.ColumbusSquare.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 不缓存的 POST 请求，参数值转成文本以表单提交
 */
public abstract class BaseNoCacheRequest<T> extends Request<T> {

    private Map<String, Object> params;
    private Response.Listener<T> listener;

    public BaseNoCacheRequest(int method, Map<String, Object> params, String url, Response.Listener<T> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        T result = parseNetworkResponseDelegate(body);
        if (result == null) {
            // 解析失败按错误回调处理
            return Response.error(new ParseError(response));
        }
        return Response.success(result, null);
    }

    protected abstract T parseNetworkResponseDelegate(String jsonString);

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
