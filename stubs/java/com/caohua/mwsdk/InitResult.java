// Stand-in for the channel SDK's (com.caohua.mwsdk; not served) init result.
package com.caohua.mwsdk;

public class InitResult {
    private final boolean success;

    public InitResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "InitResult{success=" + success + "}";
    }
}
