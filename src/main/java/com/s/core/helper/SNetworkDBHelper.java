/*
 * Lazily created singleton that empties the request cache. clean opens RequestCache with the
 * stored context, loads every cached request and deletes each one by id.
 */
package com.s.core.helper;

import android.content.Context;

import com.s.core.request.CachedRequest;
import com.s.core.request.RequestCache;

import java.util.List;

/**
 * 网络请求缓存库（RequestCache 的 history 表）的维护
 */
public final class SNetworkDBHelper {

    private static SNetworkDBHelper instance = null;

    private Context context;

    private SNetworkDBHelper() {
    }

    public static SNetworkDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SNetworkDBHelper();
        }
        // Reset on every getInstance call; the application context is kept so no Activity is held
        // by the singleton.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * 清空缓存的请求记录
     */
    public void clean() {
        RequestCache cache = RequestCache.getInstance();
        // The cache is opened before loading so clean works even when nothing else has opened it
        // yet.
        cache.open(context);
        List<CachedRequest> requests = cache.loadRequests();
        for (CachedRequest request : requests) {
            // Rows are removed one by one by id.
            cache.deleteRequest(request.requestId);
        }
    }
}
