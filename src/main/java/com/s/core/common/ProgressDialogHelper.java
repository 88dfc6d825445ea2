/*
 * Wraps one ProgressDialog per helper; repeated show calls reuse the same dialog and only change
 * its message.
 */
package com.s.core.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 不可取消的等待框
 */
public class ProgressDialogHelper {
    private final Context context;
    private ProgressDialog progressDialog;

    public ProgressDialogHelper(Context context) {
        this.context = context;
    }

    public void showProgressDialog(String message) {
        // Built once on first show; later calls skip this and keep the non-cancelable settings.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Guarded so dismissing before any show, or twice, does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
