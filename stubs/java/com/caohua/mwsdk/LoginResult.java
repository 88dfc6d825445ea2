// Stand-in for the channel SDK's (com.caohua.mwsdk; not served) login result.
package com.caohua.mwsdk;

public class LoginResult {
    private final boolean success;
    public int hasAdult;
    public int userAge;
    public String sdkUserId;
    public String sdkUserName;
    public String sdkToken;

    public LoginResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "LoginResult{success=" + success + ", sdkUserId=" + sdkUserId + ", sdkUserName=" + sdkUserName
                + ", hasAdult=" + hasAdult + ", userAge=" + userAge + "}";
    }
}
