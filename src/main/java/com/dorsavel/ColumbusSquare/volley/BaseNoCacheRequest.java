/*
 * Request base that takes object-valued parameters, converts each one to text, and turns off
 * response caching before handing everything to BaseRequest.
 */
package com.dorsavel.ColumbusSquare.volley;

import com.android.volley.Response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 不缓存的 POST 请求，参数值转成文本以表单提交；解析和回调同 BaseRequest
 */
public abstract class BaseNoCacheRequest<T> extends BaseRequest<T> {

    public BaseNoCacheRequest(int method, Map<String, Object> params, String url, Response.Listener<T> listener,
                              Response.ErrorListener errorListener) {
        super(method, toText(params), url, listener, errorListener);
        // Responses of this request are neither read from nor written to Volley's cache.
        setShouldCache(false);
    }

    private static Map<String, String> toText(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf turns a null value into the text null; the LinkedHashMap keeps the
            // caller's key order for the form.
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }
}
