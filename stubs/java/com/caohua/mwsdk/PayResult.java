// Stand-in for the channel SDK's (com.caohua.mwsdk; not served) pay result.
package com.caohua.mwsdk;

public class PayResult {
    private final boolean success;
    private final String cpOrder;
    private final String sdkOrder;
    private final String extension;
    private final String errorMsg;

    public PayResult(boolean success, String cpOrder, String sdkOrder, String extension, String errorMsg) {
        this.success = success;
        this.cpOrder = cpOrder;
        this.sdkOrder = sdkOrder;
        this.extension = extension;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public String getSdkOrder() {
        return sdkOrder;
    }

    public String getExtension() {
        return extension;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "PayResult{success=" + success + ", cpOrder=" + cpOrder + ", sdkOrder=" + sdkOrder
                + ", errorMsg=" + errorMsg + "}";
    }
}
