// Stand-in for the channel SDK's (com.caohua.mwsdk; not served) result listener.
package com.caohua.mwsdk;

public interface ISdkEventListener {
    void onResult(int eventType, int resultCode, String resultMsg);

    void onInitResult(InitResult result);

    void onLoginResult(LoginResult result);

    void onSwitchLogin(LoginResult result);

    void onLogout();

    void onPayResult(PayResult result);

    void onExit();
}
