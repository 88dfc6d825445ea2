/*
 * Delivers the outcome of an HTTP request: the body on success, the status and message on failure.
 */
package com.s.core.request;

/**
 * Http请求回调
 *
 */
public interface RequestCallback {

    void onSuccess(String response);

    void onFailure(int statusCode, String message);
}
