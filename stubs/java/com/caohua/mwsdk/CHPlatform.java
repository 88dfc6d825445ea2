// Stand-in for the channel SDK com.caohua.mwsdk (sign-in and billing; not served). Answers at once:
// init succeeds with the manifest's channel meta-data, login succeeds for a stand-in account, pay answers
// unpaid. Only a test's own call (the public setters below) may make it pay, make login fail or drop a
// method's support. Lifecycle calls do nothing but are recorded.
package com.caohua.mwsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class CHPlatform {
    private static CHPlatform sInstance;

    private ISdkEventListener listener;
    private ChannelInfo channelInfo;
    private boolean loginSuccess = true;
    private boolean payable = false;
    private final Set<CHMethod> supported = EnumSet.of(CHMethod.Logout, CHMethod.Exit);
    private PayParams payParams;
    private UserExtraData roleInfo;
    private final List<String> calls = new ArrayList<>();

    public static synchronized CHPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new CHPlatform();
        }
        return sInstance;
    }

    public void setSDKListener(ISdkEventListener listener) {
        this.listener = listener;
    }

    /** 读取 AndroidManifest 中的渠道参数（meta-data CH_CHANNEL_ID、CH_APP_ID、CH_CHANNEL_APPLY_ID、CH_APP_KEY） */
    public void init(Activity activity) {
        Bundle md = null;
        try {
            md = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (md == null) {
            listener.onInitResult(new InitResult(false));
            return;
        }
        channelInfo = new ChannelInfo(md.getInt("CH_CHANNEL_ID"), md.getInt("CH_APP_ID"),
                String.valueOf(md.get("CH_CHANNEL_APPLY_ID")), String.valueOf(md.get("CH_APP_KEY")));
        listener.onInitResult(new InitResult(true));
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    /** 替身账号登录：每次登录发新的 token */
    public void login(Activity activity) {
        LoginResult result = new LoginResult(loginSuccess);
        if (loginSuccess) {
            result.sdkUserId = "800001";
            result.sdkUserName = "ch_player";
            result.sdkToken = UUID.randomUUID().toString().replace("-", "");
            result.hasAdult = 1;
            result.userAge = 18;
        }
        listener.onLoginResult(result);
    }

    public void logout() {
        listener.onLogout();
    }

    /** true：渠道退出确认后回调 onExit；false：游戏自行退出时通知渠道，无回调 */
    public void exit(boolean showExitDialog) {
        calls.add("exit(" + showExitDialog + ")");
        if (showExitDialog) {
            listener.onExit();
        }
    }

    public boolean isSupportMethod(CHMethod method) {
        return supported.contains(method);
    }

    /** 渠道收到订单；替身无法扣款，答复未支付 */
    public void pay(PayParams params) {
        payParams = params;
        if (payable) {
            listener.onPayResult(new PayResult(true, params.getOrderID(), "CH" + UUID.randomUUID().toString()
                    .replace("-", ""), params.getExtension(), null));
        } else {
            listener.onPayResult(new PayResult(false, params.getOrderID(), null, params.getExtension(), "未支付"));
        }
    }

    public void setRoleInfo(UserExtraData data) {
        roleInfo = data;
    }

    public void onCreate(Activity activity) { calls.add("onCreate"); }
    public void onStart(Activity activity) { calls.add("onStart"); }
    public void onRestart(Activity activity) { calls.add("onRestart"); }
    public void onResume(Activity activity) { calls.add("onResume"); }
    public void onPause(Activity activity) { calls.add("onPause"); }
    public void onStop(Activity activity) { calls.add("onStop"); }
    public void onDestroy(Activity activity) { calls.add("onDestroy"); }
    public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
    public void onConfigurationChanged(Configuration config) { calls.add("onConfigurationChanged"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult");
    }

    // ---- for tests and the start program ----

    public void setLoginSuccess(boolean success) {
        loginSuccess = success;
    }

    public void setPayable(boolean payable) {
        this.payable = payable;
    }

    public void setSupportMethod(CHMethod method, boolean support) {
        if (support) {
            supported.add(method);
        } else {
            supported.remove(method);
        }
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public UserExtraData getRoleInfo() {
        return roleInfo;
    }

    /** Lifecycle and exit calls received, in order. */
    public List<String> getCalls() {
        return calls;
    }
}
