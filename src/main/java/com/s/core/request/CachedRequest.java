/*
 * An HttpRequest that carries its stored row key and retry count, and whose callback can be
 * replaced.
 */
package com.s.core.request;

public class CachedRequest extends HttpRequest {
    public int retryCount;
    public String requestId;

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }
}
