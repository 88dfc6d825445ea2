/*
 * Holds one asynchronous GET or POST built on AsyncHttpClient and passes its outcome to a
 * RequestCallback. execute creates a client if none was assigned, sends the request and keeps the
 * RequestHandle. cancel and release use that handle afterwards.
 */
package com.s.core.request;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.s.core.common.Logger;

import java.util.Map;

import org.apache.http.Header;

/**
 * Http请求
 *
 */
public class HttpRequest {

    public int method;
    public String url;
    public Map<String, String> params;
    public RequestCallback callback;
    public AsyncHttpClient client;
    /**
     * Set by execute; it stays null until then, and also when method is neither 1 nor 2.
     */
    public RequestHandle handle;

    public HttpRequest() {
    }

    public HttpRequest(int method, String url, Map<String, String> params, RequestCallback callback) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    /**
     * 执行请求
     */
    public void execute() {
        if (null == client) {
            client = new AsyncHttpClient();
        }
        // Applied on every execute, so a client shared between requests gets 30000 ms each time.
        client.setTimeout(30000);
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // called when response HTTP status is "200 OK"
                Logger.debug(String.format("onSuccess----url:%s  \nstatusCode:%d  \nresponse:%s", url, statusCode,
                        null != responseBody ? new String(responseBody) : ""));
                // The callback field is read when the response arrives, so calling release()
                // before then stops delivery.
                if (null != callback) {
                    // The body is decoded with the platform default charset; a null body reaches
                    // the callback as null.
                    callback.onSuccess(null != responseBody ? new String(responseBody) : null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX"
                // (eg. 401, 403, 404)
                Logger.error(String.format("onFailure----url:%s  \nstatusCode:%d  \nerrorResponse:%s  \ne:%s",
                        url, statusCode, null != errorResponse ? new String(errorResponse) : "", null != e ? e.toString()
                                : ""));
                if (null != callback) {
                    callback.onFailure(statusCode, e.getMessage());
                }
            }
        };

        RequestParams requestParams = new RequestParams(params);
        // 1: GET, 2: POST
        switch (method) {
            case 1:
                handle = client.get(url, requestParams, handler);
                break;
            case 2:
                handle = client.post(url, requestParams, handler);
                break;
            // Any other method value sends nothing and leaves handle as it was.
            default:
                break;
        }
    }

    /**
     * 取消请求
     *
     * @return true 请求已经取消；请求不存在或已经完成时返回false
     */
    public boolean cancel() {
        if (null != handle && !handle.isFinished()) {
            handle.cancel(true);
            // Reports the handle's cancelled state after the attempt instead of assuming the
            // cancel worked.
            return handle.isCancelled();
        }
        return false;
    }

    /**
     * 释放
     */
    public void release() {
        // Cancelling first and then dropping the callback means a response still in flight reaches
        // no callback.
        cancel();
        callback = null;
    }
}
