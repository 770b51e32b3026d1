/*
 * Sends every request through one lazily built queue. Each request is logged before it is sent,
 * and failures are logged before being passed on to the caller's error listener.
 */
package com.prisavan.utils;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The app's requests to its server: Volley form POSTs whose answers arrive on the main thread. */
public class HttpUtil {
    private static final String TAG = "VolleyHttpUtil";
    private static RequestQueue queue;

    public static void request(Context context, String tag, String url, String desc, Map<String, String> params,
                               Response.Listener<String> success, Response.ErrorListener error) {
        // Created on the first call from the application context, so the queue does not hold on to
        // the calling screen.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        FileLogger.info(TAG, desc + " " + url + " " + params);
        // The wrapper logs and then forwards every error, so a caller only sees an error after it
        // has been logged.
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, success, e -> {
            FileLogger.warn(TAG, desc + " " + url + " " + e);
            error.onErrorResponse(e);
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley refuses null values: an unknown value is sent empty
                params.replaceAll((key, value) -> value == null ? "" : value);
                // The caller's own map is changed in place and returned, so the caller sees empty
                // strings where it put nulls.
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The body is decoded as UTF-8 whatever charset the headers name, and the cache
                // headers are kept for Volley's cache.
                return Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // The tag lets a screen cancel its requests by tag, for example by its class name.
        request.setTag(tag);
        queue.add(request);
    }
}
